package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.jni.NativeLicense;
import com.pspdfkit.framework.jni.NativeLicenseFeatures;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.EnumSet;
import java.util.List;

/**
 * Used to check for various license features and availability of operations.
 */
public final class LicenseFeatureChecker {

    // License checks.
    @Nullable private Boolean annotationEditingLicensed;
    /**
     * Fields hold cached results of native license queries. A null field means the feature has not
     * been queried since creation or the last reset.
     */
    @Nullable private Boolean pendingLicense;
    @Nullable private Boolean textSelectionLicensed;
    @Nullable private Boolean indexedFtsLicensed;
    @Nullable private Boolean pdfCreationLicensed;
    @Nullable private Boolean documentEditingLicensed;
    @Nullable private Boolean acroFormsLicensed;

    /**
     * Checks if we have a valid license which supports annotation editing.
     */
    public final synchronized boolean hasAnnotationEditingLicense() {
        // The first call goes over JNI. The result is reused until resetLicenseCache() is called.
        // The synchronized modifier ensures concurrent first calls do not both write the field.
        if (annotationEditingLicensed == null) {
            annotationEditingLicensed = NativeLicense.license().supportsFeatures(
                    EnumSet.of(NativeLicenseFeatures.ANNOTATION_EDITING));
        }
        return annotationEditingLicensed;
    }

    /**
     * Returns whether the current configuration & license allows annotation editing.
     *
     * @return true if the current configuration allows annotation editing, false otherwise.
     */
    public final synchronized boolean canEditAnnotations(@NonNull PdfConfiguration configuration) {
        return isAnnotationEditingAllowed(configuration);
    }

    /**
     * Returns whether the current configuration & license allow editing annotations of a specific type.
     *
     * @param configuration        Configuration to use to check if annotations of the given type can be edited.
     * @param annotationType {@link AnnotationType} to verify if it can be edited or not.
     * @return true if annotation of the type {@code annotationType} can be edited.
     */
    public final synchronized boolean canEditAnnotationType(@NonNull PdfConfiguration configuration, @NonNull AnnotationType annotationType) {
        return isAnnotationTypeAllowed(configuration, annotationType);
    }

    private synchronized boolean isAnnotationEditingAllowed(@NonNull PdfConfiguration configuration) {
        // Both the license and the configuration must allow editing. The license is checked first.
        return hasAnnotationEditingLicense() && configuration.isAnnotationEditingEnabled();
    }

    private synchronized boolean isAnnotationTypeAllowed(@NonNull PdfConfiguration configuration, @NonNull AnnotationType annotationType) {
        if (!isAnnotationEditingAllowed(configuration)) {
            return false;
        }

        final List<AnnotationType> allowed = configuration.getEditableAnnotationTypes();
        // An empty list of editable types means every type is allowed.
        return allowed.isEmpty() || allowed.contains(annotationType);
    }

    /**
     * Returns whether the given tool is allowed to be used with the given configuration.
     *
     * @param configuration to use for checking if the tool can be used.
     * @param tool          to check.
     * @return true if tool can be used, false otherwise.
     */
    public final boolean canUseAnnotationTool(@NonNull PdfConfiguration configuration, @NonNull AnnotationTool tool) {
        // This method has three gates: editing must be allowed, the tool's annotation type must be
        // editable, and the tool itself must be enabled.
        if (!isAnnotationEditingAllowed(configuration)) {
            return false;
        }

        final List<AnnotationType> editableAnnotationTypes = configuration.getEditableAnnotationTypes();
        // Empty list means that all available annotation types can be edited.
        if (!editableAnnotationTypes.isEmpty() && !editableAnnotationTypes.contains(tool.toAnnotationType())) {
            return false;
        }

        final List<AnnotationTool> enabledAnnotationTools = configuration.getEnabledAnnotationTools();
        // Empty list means that all available annotation tools can be enabled.
        return enabledAnnotationTools.isEmpty() || enabledAnnotationTools.contains(tool);
    }

    public final synchronized boolean hasAcroFormsLicense() {
        if (acroFormsLicensed == null) {
            acroFormsLicensed = NativeLicense.license().supportsFeatures(
                    EnumSet.of(NativeLicenseFeatures.ACRO_FORMS));
        }
        return acroFormsLicensed;
    }

    /**
     * Depends only on document permissions and configuration; either of the two permissions is
     * enough. The AcroForms license is a separate query.
     */
    public final synchronized boolean canEditForms(@NonNull PdfConfiguration configuration, @NonNull PdfDocument document) {
        return (document.hasPermission(DocumentPermission.ANNOTATIONS_AND_FORMS)
                || document.hasPermission(DocumentPermission.FILL_FORMS))
                && configuration.isFormEditingEnabled();
    }

    public final synchronized boolean hasTextSelectionLicense() {
        if (textSelectionLicensed == null) {
            textSelectionLicensed = NativeLicense.license().supportsFeatures(
                    EnumSet.of(NativeLicenseFeatures.TEXT_SELECTION));
        }
        return textSelectionLicensed;
    }

    public final synchronized boolean hasIndexedFtsLicense() {
        if (indexedFtsLicensed == null) {
            indexedFtsLicensed = NativeLicense.license().supportsFeatures(
                    EnumSet.of(NativeLicenseFeatures.INDEXED_FTS));
        }
        return indexedFtsLicensed;
    }

    public final synchronized boolean hasPdfCreationLicense() {
        if (pdfCreationLicensed == null) {
            pdfCreationLicensed = NativeLicense.license().supportsFeatures(
                    EnumSet.of(NativeLicenseFeatures.PDF_CREATION));
        }
        return pdfCreationLicensed;
    }

    public final synchronized boolean hasDocumentEditingLicense() {
        if (documentEditingLicensed == null) {
            documentEditingLicensed = NativeLicense.license().supportsFeatures(
                    EnumSet.of(NativeLicenseFeatures.DOCUMENT_EDITING));
        }
        return documentEditingLicensed;
    }

    /**
     * The license features are cached so we can call license features often without having to go over JNI.
     * This resets the cached values so they are queried again.
     */
    public final synchronized void resetLicenseCache() {
        // Call this after the native license changes, so the next has...License() call queries it
        // again.
        annotationEditingLicensed = null;
        textSelectionLicensed = null;
        indexedFtsLicensed = null;
        pdfCreationLicensed = null;
        documentEditingLicensed = null;
        acroFormsLicensed = null;
        pendingLicense = null;
    }

}
