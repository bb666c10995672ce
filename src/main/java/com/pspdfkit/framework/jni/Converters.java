/*
 * Translates between the public PDF model types and their native-side counterparts. Native actions
 * become Action objects. Permission, annotation, form and media-window enums are paired by ordinal
 * position. Flatbuffer byte arrays are read into annotation handles or typed Annotation objects.
 * Every method is static and no state is kept. Action conversion recurses through sub-actions
 * before building the parent, and annotation mapping first fetches a property buffer from the
 * annotation manager, then picks the concrete class by type.
 */
package com.pspdfkit.framework.jni;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.CircleAnnotation;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.HighlightAnnotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.MediaWindowType;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.PolygonAnnotation;
import com.pspdfkit.annotations.PolylineAnnotation;
import com.pspdfkit.annotations.RichMediaAnnotation;
import com.pspdfkit.annotations.ScreenAnnotation;
import com.pspdfkit.annotations.SquareAnnotation;
import com.pspdfkit.annotations.SquigglyAnnotation;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.StrikeOutAnnotation;
import com.pspdfkit.annotations.UnderlineAnnotation;
import com.pspdfkit.annotations.UnknownAnnotation;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.annotations.actions.GoToEmbeddedAction;
import com.pspdfkit.annotations.actions.GoToRemoteAction;
import com.pspdfkit.annotations.actions.HideAction;
import com.pspdfkit.annotations.actions.ImportDataAction;
import com.pspdfkit.annotations.actions.JavaScriptAction;
import com.pspdfkit.annotations.actions.LaunchAction;
import com.pspdfkit.annotations.actions.NamedAction;
import com.pspdfkit.annotations.actions.RenditionAction;
import com.pspdfkit.annotations.actions.ResetFormAction;
import com.pspdfkit.annotations.actions.RichMediaExecuteAction;
import com.pspdfkit.annotations.actions.SubmitFormAction;
import com.pspdfkit.annotations.actions.UriAction;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.PdfBox;
import com.pspdfkit.document.PdfVersion;
import com.pspdfkit.forms.FormType;
import com.pspdfkit.framework.ActionTypeNames;
import com.pspdfkit.framework.FBSAnnotation;
import com.pspdfkit.framework.FBSAnnotationList;
import com.pspdfkit.framework.FBSAnnotationListEntry;
import com.pspdfkit.framework.NativeAction;
import com.pspdfkit.framework.NativeGoToAction;
import com.pspdfkit.framework.NativeGoToEmbeddedAction;
import com.pspdfkit.framework.NativeGoToRemoteAction;
import com.pspdfkit.framework.NativeHideAction;
import com.pspdfkit.framework.NativeJavaScriptAction;
import com.pspdfkit.framework.NativeLaunchAction;
import com.pspdfkit.framework.NativeNamedAction;
import com.pspdfkit.framework.NativeRenditionAction;
import com.pspdfkit.framework.NativeResetFormAction;
import com.pspdfkit.framework.NativeRichMediaExecuteAction;
import com.pspdfkit.framework.NativeSubmitFormAction;
import com.pspdfkit.framework.NativeUriAction;
import com.pspdfkit.framework.PdfLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Methods for converting data structures between Java and native code. */
public class Converters {

    /**
     * Tag passed to PdfLog when an action type has no conversion.
     */
    private static final String LOG_TAG = "PSPDFKit";

    /**
     * Returns null for null input, and also for any type code the switch does not handle, after
     * logging a warning; since sub-actions go through this same method, the sub-action list can
     * hold null entries. Each case has the native action fill a freshly created native data object
     * of the matching class via getData, then builds the public action from that object's fields.
     */
    @Nullable
    public static Action nativeActionToAction(@Nullable final NativeAction pdfAction) {
        if (pdfAction == null) {
            return null;
        }

        // Stays null when there are no sub-actions, so the action constructors then receive null
        // rather than an empty list.
        List<Action> subActions = null;
        // Create the Sub Action first, since we need to pass it to the parent action type.
        if (pdfAction.getSubActionCount() != 0) {
            subActions = new ArrayList<>(pdfAction.getSubActionCount());
            for (int i = 0; i < pdfAction.getSubActionCount(); i++) {
                // Recursive call, so nested sub-action chains are converted depth first, before
                // their parent.
                subActions.add(nativeActionToAction(pdfAction.getSubAction(i)));
            }
        }

        Action action = null;
        switch (pdfAction.getActionType()) {
            case 1: {
                final NativeGoToAction pdfGotoAction = (NativeGoToAction) pdfAction.getData(new NativeGoToAction());
                // The native page index is narrowed to int by a cast.
                action = new GoToAction((int)pdfGotoAction.getPageIndex(), subActions);
            } break;

            case 2: {
                final NativeGoToRemoteAction goToRemoteAction = (NativeGoToRemoteAction) pdfAction.getData(new NativeGoToRemoteAction());
                action = new GoToRemoteAction((int)goToRemoteAction.getPageIndex(), goToRemoteAction.getFilePath(), subActions);
            } break;

            case 3: {
                final NativeGoToEmbeddedAction embeddedAction = (NativeGoToEmbeddedAction) pdfAction.getData(new NativeGoToEmbeddedAction());
                action = new GoToEmbeddedAction((int)embeddedAction.getPageIndex(), embeddedAction.getFileName(), embeddedAction.isNewWindow(), subActions);
            } break;

            case 4: {
                final NativeLaunchAction launchAction = (NativeLaunchAction) pdfAction.getData(new NativeLaunchAction());
                action = new LaunchAction(launchAction.getFilePath(), subActions);
            } break;

            case 6: {
                final NativeUriAction uriAction = (NativeUriAction) pdfAction.getData(new NativeUriAction());
                action = new UriAction(uriAction.getUri(), subActions);
            } break;

            case 9: {
                final NativeHideAction hideAction = (NativeHideAction) pdfAction.getData(new NativeHideAction());
                action = nativeHideActionToAction(hideAction, subActions);
            } break;

            case 11: {
                final NativeSubmitFormAction submitFormAction = (NativeSubmitFormAction) pdfAction.getData(new NativeSubmitFormAction());
                action = nativeSubmitFormActionToAction(submitFormAction, subActions);
            } break;

            case 12: {
                final NativeResetFormAction resetFormAction = (NativeResetFormAction) pdfAction.getData(new NativeResetFormAction());
                action = nativeResetFormActionToAction(resetFormAction, subActions);
            } break;

            case 13: {
                action = new ImportDataAction(subActions);
            } break;

            case 14: {
                final NativeJavaScriptAction javaScriptAction = (NativeJavaScriptAction) pdfAction.getData(new NativeJavaScriptAction());
                action = new JavaScriptAction(javaScriptAction.getScript(), subActions);
            } break;

            case 10: {
                final NativeNamedAction namedAction = (NativeNamedAction) pdfAction.getData(new NativeNamedAction());
                // The native type index selects a NamedActionType constant by position, so an
                // index outside its range throws ArrayIndexOutOfBoundsException.
                action = new NamedAction(NamedAction.NamedActionType.values()[namedAction.getTypeIndex()], namedAction.getName(), subActions);
            } break;

            case 16: {
                final NativeRenditionAction renditionAction = (NativeRenditionAction) pdfAction.getData(new NativeRenditionAction());
                // The rendition type comes from fromValue, while MIME type and media path both
                // come from the nested rendition object.
                action = new RenditionAction(RenditionAction.RenditionActionType.fromValue(renditionAction.getActionType()), renditionAction.getRendition().getMimeType(),
                        renditionAction.getRendition().getMediaPath(), renditionAction.getPosition());
            } break;

            case 19: {
                final NativeRichMediaExecuteAction richMediaAction = (NativeRichMediaExecuteAction) pdfAction.getData(new NativeRichMediaExecuteAction());
                action = new RichMediaExecuteAction(richMediaAction.getCommand().getConfiguration(), richMediaAction.getCommand().getAssetName());
            } break;

            default:
                // Unhandled codes leave action null; ActionTypeNames only supplies a readable name
                // for the log line.
                PdfLog.w(LOG_TAG, "Unsupported action type: " + ActionTypeNames.getName(pdfAction.getActionType()));
                break;
        }
        return action;
    }

    @NonNull
    private static Action nativeHideActionToAction(@NonNull final NativeHideAction nativeAction, @Nullable List<Action> subActions) {
        // A field can land in both lists, in one, or in neither: IDs are kept only when greater
        // than zero and names only when non-null.
        List<Integer> annotationIds = new ArrayList<>(nativeAction.getFieldCount());
        List<String> referencedAnnotations = new ArrayList<>(nativeAction.getFieldCount());

        for (int i = 0; i < nativeAction.getFieldCount(); i++) {
            if (nativeAction.getField(i).getFieldId() > 0) {
                annotationIds.add(nativeAction.getField(i).getFieldId());
            }

            if (nativeAction.getField(i).getFieldName() != null) {
                referencedAnnotations.add(nativeAction.getField(i).getFieldName());
            }
        }
        return new HideAction(nativeAction.isHidden(), annotationIds, referencedAnnotations, subActions);
    }

    @NonNull
    private static Action nativeResetFormActionToAction(@NonNull final NativeResetFormAction nativeAction, @Nullable List<Action> subActions) {
        // Fields without a name are skipped, so the list can be shorter than getFieldCount.
        List<String> formFields = new ArrayList<>(nativeAction.getFieldCount());

        for (int i = 0; i < nativeAction.getFieldCount(); i++) {
            if (nativeAction.getField(i).getFieldName() != null) {
                formFields.add(nativeAction.getField(i).getFieldName());
            }
        }
        // Only the lowest flag bit is read; for example flags 0x3 give isExclude true and flags
        // 0x2 give false.
        final boolean isExclude = (nativeAction.getFlags() & 0x00000001L) != 0;
        return new ResetFormAction(formFields, isExclude, subActions);
    }

    @NonNull
    private static Action nativeSubmitFormActionToAction(@NonNull final NativeSubmitFormAction nativeAction, @Nullable List<Action> subActions) {
        List<String> formFields = new ArrayList<>(nativeAction.getFieldCount());

        for (int i = 0; i < nativeAction.getFieldCount(); i++) {
            if (nativeAction.getField(i).getFieldName() != null) {
                formFields.add(nativeAction.getField(i).getFieldName());
            }
        }

        // Unlike the reset case, the raw flags value is passed on whole, together with the URL.
        return new SubmitFormAction(nativeAction.getUrl(), formFields, nativeAction.getFlags(), subActions);
    }

    /**
     * Returns the same instance when the input already is an ArrayList, so later changes to the
     * result show in the caller's list; any other List is copied.
     */
    @Nullable
    public static <T> ArrayList<T> listToArrayList(@Nullable final List<T> list) {
        if (list == null) {
            return null;
        }
        if (list instanceof ArrayList) {
            return (ArrayList)list;
        }
        return new ArrayList<>(list);
    }

    /**
     * Maps each native permission to the DocumentPermission with the same ordinal, so both enums
     * must declare matching constants in the same order.
     */
    @Nullable
    public static EnumSet<DocumentPermission> nativePermissionsToPermissions(@Nullable EnumSet<NativeDocumentPermissions> nativePermissions) {
        if (nativePermissions == null) {
            return null;
        }
        List<DocumentPermission> permissionList = new ArrayList<>(nativePermissions.size());
        for (NativeDocumentPermissions nativePermission : nativePermissions) {
            permissionList.add(DocumentPermission.values()[nativePermission.ordinal()]);
        }

        // EnumSet.copyOf on a plain collection throws IllegalArgumentException when it is empty,
        // so the empty case builds an empty set explicitly.
        if (permissionList.isEmpty()) {
            return EnumSet.noneOf(DocumentPermission.class);
        }
        return EnumSet.copyOf(permissionList);
    }

    /**
     * Mirror of the native-to-public mapping, with the same empty check guarding EnumSet.copyOf.
     */
    @NonNull
    public static EnumSet<NativeDocumentPermissions> permissionsToNativePermissions(@NonNull EnumSet<DocumentPermission> permissions) {
        List<NativeDocumentPermissions> nativePermissionList = new ArrayList<>(permissions.size());
        for (DocumentPermission permission : permissions) {
            nativePermissionList.add(NativeDocumentPermissions.values()[permission.ordinal()]);
        }

        if (nativePermissionList.isEmpty()) {
            return EnumSet.noneOf(NativeDocumentPermissions.class);
        }
        return EnumSet.copyOf(nativePermissionList);
    }

    /**
     * Converts element by element into a new list, keeping the input order.
     */
    @Nullable
    public static ArrayList<NativeAnnotationType> annotationTypesToNativeAnnotationTypes(@Nullable final List<AnnotationType> types) {
        if (types == null) {
            return null;
        }
        final ArrayList<NativeAnnotationType> nativeTypes = new ArrayList<>();
        for (AnnotationType type : types) {
            nativeTypes.add(annotationTypeToNativeAnnotationType(type));
        }
        return nativeTypes;
    }

    /**
     * Pairs constants by ordinal, so AnnotationType and NativeAnnotationType must list their
     * constants in the same order; the reverse method below relies on the same pairing.
     */
    public static NativeAnnotationType annotationTypeToNativeAnnotationType(AnnotationType type) {
        return NativeAnnotationType.values()[type.ordinal()];
    }

    public static AnnotationType nativeAnnotationTypeToAnnotationType(NativeAnnotationType nativeType) {
        return AnnotationType.values()[nativeType.ordinal()];
    }

    /**
     * Uses the raw short from a flatbuffer directly as an index into AnnotationType, so a value
     * outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException.
     */
    public static AnnotationType FBSAnnotationTypeToAnnotationType(short nativeType) {
        return AnnotationType.values()[nativeType];
    }

    /**
     * The form and media-window conversions below follow the same ordinal pairing in both
     * directions.
     */
    @NonNull
    public static FormType nativeFormTypeToFormType(@NonNull NativeFormType nativeType) {
        return FormType.values()[nativeType.ordinal()];
    }

    @NonNull
    public static NativeFormType formTypeToNativeFormType(@NonNull FormType formType) {
        return NativeFormType.values()[formType.ordinal()];
    }

    @NonNull
    public static MediaWindowType nativeWindowTypeToWindowType(@NonNull NativeMediaWindowType nativeType) {
        return MediaWindowType.values()[nativeType.ordinal()];
    }

    @NonNull
    public static NativeMediaWindowType windowTypeToNativeWindowType(@NonNull MediaWindowType type) {
        return NativeMediaWindowType.values()[type.ordinal()];
    }

    /**
     * Like listToArrayList: any HashSet, including a subclass such as LinkedHashSet, is returned
     * as is, and any other set is copied.
     */
    @Nullable
    public static <T> HashSet<T> setToHashSet(@Nullable Set<T> set) {
        if (set == null) {
            return null;
        }
        if (set instanceof HashSet) {
            return (HashSet<T>)set;
        }
        return new HashSet<>(set);
    }

    /**
     * Only minor versions 0 through 7 are recognised; for example major 1, minor 4 yields PDF_1_4,
     * while minor 8 throws IllegalArgumentException.
     */
    @NonNull
    public static PdfVersion nativePdfVersionToPdfVersion(@NonNull final NativePDFVersion nativeVersion) {
        assert nativeVersion.getMajorVersion() == 1;
        switch (nativeVersion.getMinorVersion()) {
            case 0: return PdfVersion.PDF_1_0;
            case 1: return PdfVersion.PDF_1_1;
            case 2: return PdfVersion.PDF_1_2;
            case 3: return PdfVersion.PDF_1_3;
            case 4: return PdfVersion.PDF_1_4;
            case 5: return PdfVersion.PDF_1_5;
            case 6: return PdfVersion.PDF_1_6;
            case 7: return PdfVersion.PDF_1_7;
            default:
                throw new IllegalArgumentException("Unrecognised version.");
        }
    }

    /**
     * Only the media and crop boxes have native counterparts here; every other PdfBox constant
     * throws IllegalArgumentException.
     */
    @NonNull
    public static NativePDFBoxType pdfBoxToNativeBox(@NonNull final PdfBox box) {
        switch (box) {
            case MEDIA_BOX: return NativePDFBoxType.MEDIABOX;
            case CROP_BOX: return NativePDFBoxType.CROPBOX;

            default:
                throw new IllegalArgumentException("Unimplemented box type!");
        }
    }

    /**
     * Each native step adds 90 degrees, so 2 becomes 180. Any value outside 0 to 3 falls through
     * to 0 rather than throwing.
     */
    public static int nativeRotationToDegrees(int nativeRotation) {
        switch (nativeRotation) {
            case 0: return 0;
            case 1: return 90;
            case 2: return 180;
            case 3: return 270;
        }
        return 0;
    }

    /**
     * Reads the byte array as a flatbuffer annotation list and pairs each entry's ID, wrapped in a
     * NativeAnnotation, with its type. All handles share the pageIndex passed in. The entry's type
     * short indexes NativeAnnotationType.values() directly, so an out-of-range value throws.
     */
    public static List<Pair<NativeAnnotation, NativeAnnotationType>> deserializeFlatbufferAnnotations(byte[] serializedAnnotationList,
                                                                                                       int pageIndex) {
        // ByteBuffer.wrap shares the array rather than copying it, so the array's contents are
        // what each entry reads.
        FBSAnnotationList list = FBSAnnotationList.getRootAsFBSAnnotationList(ByteBuffer.wrap(serializedAnnotationList));
        List<Pair<NativeAnnotation, NativeAnnotationType>> annotations = new ArrayList<>( list.getEntryCount() );

        for (int i = 0; i < list.getEntryCount(); ++i) {
            FBSAnnotationListEntry entry = list.getEntry(i);
            short nativeAnnotationType = entry.getType();
            annotations.add(new Pair<>(new NativeAnnotation(entry.getAnnotationId(), pageIndex), NativeAnnotationType.values()[nativeAnnotationType]));
        }

        return annotations;
    }

    /**
     * Builds the public annotation from the property buffer the annotation manager returns for
     * this handle, and returns null for a null handle or an empty buffer. A non-null type argument
     * takes precedence over the type stored in the buffer. Stamp, rich media and screen
     * annotations also receive the resource that the resource manager finds for the handle.
     */
    @Nullable
    public static Annotation mapNativeAnnotationToAnnotation(@Nullable final NativeAnnotation annotation, @Nullable NativeAnnotationType type, @NonNull final NativeAnnotationManager annotationManager,
                                                             @NonNull NativeResourceManager resourceManager) {
        if (annotation == null) {
            return null;
        }

        byte[] data = annotationManager.getProperties(annotation);
        if (data.length == 0) {
            return null;
        }

        FBSAnnotation fbAnnotation = FBSAnnotation.getRootAsFBSAnnotation(ByteBuffer.wrap(data));
        // The UNDEFINED default is always overwritten by one of the two branches below.
        AnnotationType annotationType = AnnotationType.UNDEFINED;
        if (type == null) {
            annotationType = FBSAnnotationTypeToAnnotationType(fbAnnotation.getType());
        } else {
            annotationType = nativeAnnotationTypeToAnnotationType(type);
        }
        switch (annotationType) {
            case LINK: return new LinkAnnotation(fbAnnotation);
            case WIDGET: return new WidgetAnnotation(fbAnnotation);
            case NOTE: return new NoteAnnotation(fbAnnotation);
            case SQUIGGLY: return new SquigglyAnnotation(fbAnnotation);
            case UNDERLINE: return new UnderlineAnnotation(fbAnnotation);
            case HIGHLIGHT: return new HighlightAnnotation(fbAnnotation);
            case STRIKEOUT: return new StrikeOutAnnotation(fbAnnotation);
            case FREETEXT: return new FreeTextAnnotation(fbAnnotation);
            case INK: return new InkAnnotation(fbAnnotation);
            case STAMP: return new StampAnnotation(fbAnnotation, resourceManager.findResource(annotation));
            case LINE: return new LineAnnotation(fbAnnotation);
            case POLYGON: return new PolygonAnnotation(fbAnnotation);
            case POLYLINE: return new PolylineAnnotation(fbAnnotation);
            case SQUARE: return new SquareAnnotation(fbAnnotation);
            case CIRCLE: return new CircleAnnotation(fbAnnotation);
            case RICHMEDIA: return new RichMediaAnnotation(fbAnnotation, resourceManager.findResource(annotation));
            case SCREEN: return new ScreenAnnotation(fbAnnotation, resourceManager.findResource(annotation));

            // Covers UNDEFINED and every type without a dedicated class here.
            default: return new UnknownAnnotation(fbAnnotation);
        }
    }
}
