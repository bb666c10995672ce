/*
 * A managed proxy for the AvisEcheances model. Each of its six fields is read from and written to
 * a column of the "class_AvisEcheances" table, instead of living in a Java field. The nested
 * column-info class records the column index of each field. realm$injectObjectContext fills that
 * info and proxyState from a thread-local context, and every accessor depends on both. The static
 * helpers build and check the expected schema, create objects from JSON, copy unmanaged objects
 * into a realm, bulk-insert rows through native setters and make detached copies. Equality and
 * hashing use the realm path, the table name and the row index.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AvisEcheancesRealmProxy extends fr.evbelix.assurone_android.model.AvisEcheances
    implements RealmObjectProxy, AvisEcheancesRealmProxyInterface {

    /**
     * Holds the column index of each of the six fields. Indices are resolved by column name rather
     * than by position, so accessors stay correct whatever order the columns have in the file.
     */
    static final class AvisEcheancesColumnInfo extends ColumnInfo {
        long numPieceIndex;
        long dateDebutIndex;
        long dateFinIndex;
        long montantIndex;
        long fractionnementIndex;
        long modePaiementIndex;

        /**
         * super(6) sizes the base info for six columns. Each addColumnDetails call looks up the
         * named column in the table and records its index together with the expected type.
         */
        AvisEcheancesColumnInfo(SharedRealm realm, Table table) {
            super(6);
            this.numPieceIndex = addColumnDetails(table, "numPiece", RealmFieldType.INTEGER);
            this.dateDebutIndex = addColumnDetails(table, "dateDebut", RealmFieldType.STRING);
            this.dateFinIndex = addColumnDetails(table, "dateFin", RealmFieldType.STRING);
            this.montantIndex = addColumnDetails(table, "montant", RealmFieldType.FLOAT);
            this.fractionnementIndex = addColumnDetails(table, "fractionnement", RealmFieldType.STRING);
            this.modePaiementIndex = addColumnDetails(table, "modePaiement", RealmFieldType.STRING);
        }

        /**
         * Used by copy(boolean) to clone this info. The base constructor handles the mutable flag,
         * and copy(src, this) then carries over the six indices.
         */
        AvisEcheancesColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new AvisEcheancesColumnInfo(this, mutable);
        }

        /**
         * Both arguments are cast to this type, so passing column info that belongs to another
         * model fails with ClassCastException.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final AvisEcheancesColumnInfo src = (AvisEcheancesColumnInfo) rawSrc;
            final AvisEcheancesColumnInfo dst = (AvisEcheancesColumnInfo) rawDst;
            dst.numPieceIndex = src.numPieceIndex;
            dst.dateDebutIndex = src.dateDebutIndex;
            dst.dateFinIndex = src.dateFinIndex;
            dst.montantIndex = src.montantIndex;
            dst.fractionnementIndex = src.fractionnementIndex;
            dst.modePaiementIndex = src.modePaiementIndex;
        }
    }

    /**
     * Built once when the class loads. It does not depend on FIELD_NAMES, so the order of the
     * static initialisers does not matter.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Set only by realm$injectObjectContext. Every getter and setter dereferences it to find its
     * column.
     */
    private AvisEcheancesColumnInfo columnInfo;
    /**
     * Also set only by realm$injectObjectContext. It carries the owning realm, the backing row,
     * the construction flag, the default-value flag and the excluded fields.
     */
    private ProxyState<fr.evbelix.assurone_android.model.AvisEcheances> proxyState;
    /**
     * Lists the field names in the same order as the schema. It is wrapped as unmodifiable, so
     * callers of getFieldNames cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("numPiece");
        fieldNames.add("dateDebut");
        fieldNames.add("dateFin");
        fieldNames.add("montant");
        fieldNames.add("fractionnement");
        fieldNames.add("modePaiement");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The body dereferences proxyState, so the object context must already have been injected by
     * the time this runs. Once construction is marked finished, the setters stop taking their
     * under-construction branch.
     */
    AvisEcheancesRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * The early return makes injection happen at most once per instance. The thread-local context
     * supplies the realm, the row and the column info for this object, and also whether values
     * assigned during construction should be stored.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (AvisEcheancesColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<fr.evbelix.assurone_android.model.AvisEcheances>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * checkIfValid throws if the realm is closed or is being used from another thread. The column
     * holds a long, and the cast keeps only its low 32 bits.
     */
    @SuppressWarnings("cast")
    public int realmGet$numPiece() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.numPieceIndex);
    }

    /**
     * While the object is still under construction, the value is either dropped, when defaults are
     * not accepted, or written through the table with the default flag set to true. After
     * construction, the realm is checked first and the value is then written to the row.
     */
    public void realmSet$numPiece(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.numPieceIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.numPieceIndex, value);
    }

    /**
     * Returns null when the column holds null, because the string columns are nullable.
     */
    @SuppressWarnings("cast")
    public String realmGet$dateDebut() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.dateDebutIndex);
    }

    /**
     * Follows the same construction rules as realmSet$numPiece. Null is stored with setNull rather
     * than setString; that works because validateTable requires this column to be nullable.
     */
    public void realmSet$dateDebut(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.dateDebutIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.dateDebutIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dateDebutIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.dateDebutIndex, value);
        }
    }

    /**
     * Reads the nullable end-date column in the same way as realmGet$dateDebut.
     */
    @SuppressWarnings("cast")
    public String realmGet$dateFin() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.dateFinIndex);
    }

    /**
     * Uses the same construction and null handling as realmSet$dateDebut, applied to the dateFin
     * column.
     */
    public void realmSet$dateFin(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.dateFinIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.dateFinIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dateFinIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.dateFinIndex, value);
        }
    }

    /**
     * Checks validity and then reads the float column. montant is a primitive, so it is never
     * null.
     */
    @SuppressWarnings("cast")
    public float realmGet$montant() {
        proxyState.getRealm$realm().checkIfValid();
        return (float) proxyState.getRow$realm().getFloat(columnInfo.montantIndex);
    }

    /**
     * Has no null branch, because validateTable requires the montant column to be non-nullable.
     * The value is either written as a default during construction or written to the row once the
     * realm has been checked.
     */
    public void realmSet$montant(float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setFloat(columnInfo.montantIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setFloat(columnInfo.montantIndex, value);
    }

    /**
     * Reads the nullable fractionnement column. The result may be null.
     */
    @SuppressWarnings("cast")
    public String realmGet$fractionnement() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.fractionnementIndex);
    }

    /**
     * Uses the same construction and null handling as the other string setters, applied to the
     * fractionnement column.
     */
    public void realmSet$fractionnement(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fractionnementIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.fractionnementIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fractionnementIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.fractionnementIndex, value);
        }
    }

    /**
     * Reads the nullable modePaiement column. The result may be null.
     */
    @SuppressWarnings("cast")
    public String realmGet$modePaiement() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.modePaiementIndex);
    }

    /**
     * Uses the same construction and null handling as the other string setters, applied to the
     * modePaiement column.
     */
    public void realmSet$modePaiement(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.modePaiementIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.modePaiementIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.modePaiementIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.modePaiementIndex, value);
        }
    }

    /**
     * The last flag of addProperty is true only for numPiece and montant. Those are the two
     * primitive fields that validateTable requires to be non-nullable, while the four string
     * fields stay optional. No field is marked as a primary key or as indexed.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("AvisEcheances");
        builder.addProperty("numPiece", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("dateDebut", RealmFieldType.STRING, false, false, false);
        builder.addProperty("dateFin", RealmFieldType.STRING, false, false, false);
        builder.addProperty("montant", RealmFieldType.FLOAT, false, false, true);
        builder.addProperty("fractionnement", RealmFieldType.STRING, false, false, false);
        builder.addProperty("modePaiement", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Checks the stored table against this model and returns the column indices that the accessors
     * will use. For example, a table with 7 columns is only logged at debug level when
     * allowExtraColumns is true and is rejected when it is false. A table with 5 columns is always
     * rejected.
     */
    public static AvisEcheancesColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_AvisEcheances")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'AvisEcheances' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_AvisEcheances");
        final long columnCount = table.getColumnCount();
        if (columnCount != 6) {
            if (columnCount < 6) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 6 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 6 but was %1$d", columnCount);
            } else {
                 throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 6 but was " + columnCount);
            }
        }
        // Maps each column name to its type, so each field can be looked up by name regardless of
        // its position.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the field checks because the nullability checks below need the resolved
        // indices.
        final AvisEcheancesColumnInfo columnInfo = new AvisEcheancesColumnInfo(sharedRealm, table);

        // The model declares no primary key, so any primary key found on the table counts as a
        // mismatch.
        if (table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key defined for field " + table.getColumnName(table.getPrimaryKey()) + " was removed.");
        }

        // Each field is checked in three steps: it must exist, it must have the right type, and it
        // must have the right nullability. The first step that fails throws a migration exception.
        if (!columnTypes.containsKey("numPiece")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'numPiece' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("numPiece") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'numPiece' in existing Realm file.");
        }
        // A primitive int cannot hold null, so a nullable numPiece column is rejected.
        if (table.isColumnNullable(columnInfo.numPieceIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'numPiece' does support null values in the existing Realm file. Use corresponding boxed type for field 'numPiece' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("dateDebut")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'dateDebut' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dateDebut") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'dateDebut' in existing Realm file.");
        }
        // String fields are expected to be optional here, so a column that is not nullable is
        // rejected.
        if (!table.isColumnNullable(columnInfo.dateDebutIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'dateDebut' is required. Either set @Required to field 'dateDebut' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("dateFin")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'dateFin' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dateFin") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'dateFin' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.dateFinIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'dateFin' is required. Either set @Required to field 'dateFin' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("montant")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'montant' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("montant") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'float' for field 'montant' in existing Realm file.");
        }
        // Rejected for the same reason as numPiece: the float field cannot represent null.
        if (table.isColumnNullable(columnInfo.montantIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'montant' does support null values in the existing Realm file. Use corresponding boxed type for field 'montant' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("fractionnement")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'fractionnement' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fractionnement") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'fractionnement' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.fractionnementIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'fractionnement' is required. Either set @Required to field 'fractionnement' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("modePaiement")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'modePaiement' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("modePaiement") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'modePaiement' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.modePaiementIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'modePaiement' is required. Either set @Required to field 'modePaiement' or migrate using RealmObjectSchema.setNullable().");
        }

        return columnInfo;
    }

    /**
     * The "class_" prefix matches the table name that validateTable checks for.
     */
    public static String getTableName() {
        return "class_AvisEcheances";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * The managed object is created before any key is read, so JSON keys that are absent leave
     * whatever default values construction stored. Only keys present in the JSON are written. An
     * explicit null for numPiece or montant throws IllegalArgumentException, while null for a
     * string field clears that field.
     */
    @SuppressWarnings("cast")
    public static fr.evbelix.assurone_android.model.AvisEcheances createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        // Passing true accepts the default values set during construction, because fields missing
        // from the JSON keep them.
        fr.evbelix.assurone_android.model.AvisEcheances obj = realm.createObjectInternal(fr.evbelix.assurone_android.model.AvisEcheances.class, true, excludeFields);
        if (json.has("numPiece")) {
            if (json.isNull("numPiece")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'numPiece' to null.");
            } else {
                ((AvisEcheancesRealmProxyInterface) obj).realmSet$numPiece((int) json.getInt("numPiece"));
            }
        }
        if (json.has("dateDebut")) {
            if (json.isNull("dateDebut")) {
                ((AvisEcheancesRealmProxyInterface) obj).realmSet$dateDebut(null);
            } else {
                ((AvisEcheancesRealmProxyInterface) obj).realmSet$dateDebut((String) json.getString("dateDebut"));
            }
        }
        if (json.has("dateFin")) {
            if (json.isNull("dateFin")) {
                ((AvisEcheancesRealmProxyInterface) obj).realmSet$dateFin(null);
            } else {
                ((AvisEcheancesRealmProxyInterface) obj).realmSet$dateFin((String) json.getString("dateFin"));
            }
        }
        if (json.has("montant")) {
            if (json.isNull("montant")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'montant' to null.");
            } else {
                ((AvisEcheancesRealmProxyInterface) obj).realmSet$montant((float) json.getDouble("montant"));
            }
        }
        if (json.has("fractionnement")) {
            if (json.isNull("fractionnement")) {
                ((AvisEcheancesRealmProxyInterface) obj).realmSet$fractionnement(null);
            } else {
                ((AvisEcheancesRealmProxyInterface) obj).realmSet$fractionnement((String) json.getString("fractionnement"));
            }
        }
        if (json.has("modePaiement")) {
            if (json.isNull("modePaiement")) {
                ((AvisEcheancesRealmProxyInterface) obj).realmSet$modePaiement(null);
            } else {
                ((AvisEcheancesRealmProxyInterface) obj).realmSet$modePaiement((String) json.getString("modePaiement"));
            }
        }
        return obj;
    }

    /**
     * Fills a plain unmanaged instance while reading, and copies it into the realm only after
     * endObject. If reading throws partway through, this call has written nothing to the realm.
     */
    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static fr.evbelix.assurone_android.model.AvisEcheances createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        fr.evbelix.assurone_android.model.AvisEcheances obj = new fr.evbelix.assurone_android.model.AvisEcheances();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("numPiece")) {
                // The null token is consumed before throwing, because numPiece is a primitive and
                // cannot hold null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'numPiece' to null.");
                } else {
                    ((AvisEcheancesRealmProxyInterface) obj).realmSet$numPiece((int) reader.nextInt());
                }
            } else if (name.equals("dateDebut")) {
                // A null string value is consumed with skipValue and then stored as null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((AvisEcheancesRealmProxyInterface) obj).realmSet$dateDebut(null);
                } else {
                    ((AvisEcheancesRealmProxyInterface) obj).realmSet$dateDebut((String) reader.nextString());
                }
            } else if (name.equals("dateFin")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((AvisEcheancesRealmProxyInterface) obj).realmSet$dateFin(null);
                } else {
                    ((AvisEcheancesRealmProxyInterface) obj).realmSet$dateFin((String) reader.nextString());
                }
            } else if (name.equals("montant")) {
                // montant is handled the same way as numPiece: an explicit null is consumed and
                // then rejected.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'montant' to null.");
                } else {
                    ((AvisEcheancesRealmProxyInterface) obj).realmSet$montant((float) reader.nextDouble());
                }
            } else if (name.equals("fractionnement")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((AvisEcheancesRealmProxyInterface) obj).realmSet$fractionnement(null);
                } else {
                    ((AvisEcheancesRealmProxyInterface) obj).realmSet$fractionnement((String) reader.nextString());
                }
            } else if (name.equals("modePaiement")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((AvisEcheancesRealmProxyInterface) obj).realmSet$modePaiement(null);
                } else {
                    ((AvisEcheancesRealmProxyInterface) obj).realmSet$modePaiement((String) reader.nextString());
                }
            } else {
                // Unknown keys are skipped so that extra JSON fields do not stop parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The copy goes through copyToRealm, so the realm decides how the unmanaged instance
        // becomes a row.
        return realm.copyToRealm(obj);
    }

    /**
     * An object that is already managed by a realm on another thread is rejected. One that is
     * already managed by a realm with the same path is returned unchanged. Otherwise the cache is
     * consulted, so a source object that has already been copied during the same operation maps to
     * a single managed object.
     */
    public static fr.evbelix.assurone_android.model.AvisEcheances copyOrUpdate(Realm realm, fr.evbelix.assurone_android.model.AvisEcheances object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache is keyed by the source object itself, so two distinct but equal unmanaged
        // instances are still copied separately.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (fr.evbelix.assurone_android.model.AvisEcheances) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new managed row and copies the six fields from the source through the proxy
     * interface. The cache entry is added before the fields are copied, so a later lookup for the
     * same source gets this object.
     */
    public static fr.evbelix.assurone_android.model.AvisEcheances copy(Realm realm, fr.evbelix.assurone_android.model.AvisEcheances newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (fr.evbelix.assurone_android.model.AvisEcheances) cachedRealmObject;
        } else {
            // false rejects construction-time defaults, because every field is overwritten from
            // the source straight afterwards.
            fr.evbelix.assurone_android.model.AvisEcheances realmObject = realm.createObjectInternal(fr.evbelix.assurone_android.model.AvisEcheances.class, false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);

            AvisEcheancesRealmProxyInterface realmObjectSource = (AvisEcheancesRealmProxyInterface) newObject;
            AvisEcheancesRealmProxyInterface realmObjectCopy = (AvisEcheancesRealmProxyInterface) realmObject;

            realmObjectCopy.realmSet$numPiece(realmObjectSource.realmGet$numPiece());
            realmObjectCopy.realmSet$dateDebut(realmObjectSource.realmGet$dateDebut());
            realmObjectCopy.realmSet$dateFin(realmObjectSource.realmGet$dateFin());
            realmObjectCopy.realmSet$montant(realmObjectSource.realmGet$montant());
            realmObjectCopy.realmSet$fractionnement(realmObjectSource.realmGet$fractionnement());
            realmObjectCopy.realmSet$modePaiement(realmObjectSource.realmGet$modePaiement());
            return realmObject;
        }
    }

    /**
     * Writes one object straight through native setters without building a proxy. It returns the
     * existing row index when the object already belongs to a realm with this path. Otherwise it
     * creates a row, records it in the cache and fills it in. Null strings are skipped, which
     * leaves those columns as the new row created them.
     */
    public static long insert(Realm realm, fr.evbelix.assurone_android.model.AvisEcheances object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(fr.evbelix.assurone_android.model.AvisEcheances.class);
        long tableNativePtr = table.getNativePtr();
        AvisEcheancesColumnInfo columnInfo = (AvisEcheancesColumnInfo) realm.schema.getColumnInfo(fr.evbelix.assurone_android.model.AvisEcheances.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        // The final false is the default-value flag. These writes are ordinary writes, not
        // defaults.
        Table.nativeSetLong(tableNativePtr, columnInfo.numPieceIndex, rowIndex, ((AvisEcheancesRealmProxyInterface)object).realmGet$numPiece(), false);
        String realmGet$dateDebut = ((AvisEcheancesRealmProxyInterface)object).realmGet$dateDebut();
        if (realmGet$dateDebut != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dateDebutIndex, rowIndex, realmGet$dateDebut, false);
        }
        String realmGet$dateFin = ((AvisEcheancesRealmProxyInterface)object).realmGet$dateFin();
        if (realmGet$dateFin != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dateFinIndex, rowIndex, realmGet$dateFin, false);
        }
        Table.nativeSetFloat(tableNativePtr, columnInfo.montantIndex, rowIndex, ((AvisEcheancesRealmProxyInterface)object).realmGet$montant(), false);
        String realmGet$fractionnement = ((AvisEcheancesRealmProxyInterface)object).realmGet$fractionnement();
        if (realmGet$fractionnement != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fractionnementIndex, rowIndex, realmGet$fractionnement, false);
        }
        String realmGet$modePaiement = ((AvisEcheancesRealmProxyInterface)object).realmGet$modePaiement();
        if (realmGet$modePaiement != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.modePaiementIndex, rowIndex, realmGet$modePaiement, false);
        }
        return rowIndex;
    }

    /**
     * Looks up the table, its native pointer and the column info once and reuses them for every
     * object. cache.containsKey skips objects that have already been handled. For example, an
     * iterator that yields the same instance twice produces one row.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(fr.evbelix.assurone_android.model.AvisEcheances.class);
        long tableNativePtr = table.getNativePtr();
        AvisEcheancesColumnInfo columnInfo = (AvisEcheancesColumnInfo) realm.schema.getColumnInfo(fr.evbelix.assurone_android.model.AvisEcheances.class);
        fr.evbelix.assurone_android.model.AvisEcheances object = null;
        while (objects.hasNext()) {
            object = (fr.evbelix.assurone_android.model.AvisEcheances) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A managed object from this realm is recorded with its existing row index, so
                    // no new row is created for it.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.numPieceIndex, rowIndex, ((AvisEcheancesRealmProxyInterface)object).realmGet$numPiece(), false);
                String realmGet$dateDebut = ((AvisEcheancesRealmProxyInterface)object).realmGet$dateDebut();
                if (realmGet$dateDebut != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.dateDebutIndex, rowIndex, realmGet$dateDebut, false);
                }
                String realmGet$dateFin = ((AvisEcheancesRealmProxyInterface)object).realmGet$dateFin();
                if (realmGet$dateFin != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.dateFinIndex, rowIndex, realmGet$dateFin, false);
                }
                Table.nativeSetFloat(tableNativePtr, columnInfo.montantIndex, rowIndex, ((AvisEcheancesRealmProxyInterface)object).realmGet$montant(), false);
                String realmGet$fractionnement = ((AvisEcheancesRealmProxyInterface)object).realmGet$fractionnement();
                if (realmGet$fractionnement != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fractionnementIndex, rowIndex, realmGet$fractionnement, false);
                }
                String realmGet$modePaiement = ((AvisEcheancesRealmProxyInterface)object).realmGet$modePaiement();
                if (realmGet$modePaiement != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.modePaiementIndex, rowIndex, realmGet$modePaiement, false);
                }
            }
        }
    }

    /**
     * Unlike insert, this writes an explicit null for each null string, so every column of the new
     * row is set from the object. The table has no primary key to match on, so an object not
     * already managed here always gets a newly created row.
     */
    public static long insertOrUpdate(Realm realm, fr.evbelix.assurone_android.model.AvisEcheances object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(fr.evbelix.assurone_android.model.AvisEcheances.class);
        long tableNativePtr = table.getNativePtr();
        AvisEcheancesColumnInfo columnInfo = (AvisEcheancesColumnInfo) realm.schema.getColumnInfo(fr.evbelix.assurone_android.model.AvisEcheances.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.numPieceIndex, rowIndex, ((AvisEcheancesRealmProxyInterface)object).realmGet$numPiece(), false);
        String realmGet$dateDebut = ((AvisEcheancesRealmProxyInterface)object).realmGet$dateDebut();
        if (realmGet$dateDebut != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dateDebutIndex, rowIndex, realmGet$dateDebut, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dateDebutIndex, rowIndex, false);
        }
        String realmGet$dateFin = ((AvisEcheancesRealmProxyInterface)object).realmGet$dateFin();
        if (realmGet$dateFin != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dateFinIndex, rowIndex, realmGet$dateFin, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dateFinIndex, rowIndex, false);
        }
        Table.nativeSetFloat(tableNativePtr, columnInfo.montantIndex, rowIndex, ((AvisEcheancesRealmProxyInterface)object).realmGet$montant(), false);
        String realmGet$fractionnement = ((AvisEcheancesRealmProxyInterface)object).realmGet$fractionnement();
        if (realmGet$fractionnement != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fractionnementIndex, rowIndex, realmGet$fractionnement, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fractionnementIndex, rowIndex, false);
        }
        String realmGet$modePaiement = ((AvisEcheancesRealmProxyInterface)object).realmGet$modePaiement();
        if (realmGet$modePaiement != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.modePaiementIndex, rowIndex, realmGet$modePaiement, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.modePaiementIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * The bulk form of insertOrUpdate. It uses the same per-iterator lookups and cache
     * de-duplication as the bulk insert, and the same explicit null writes as the single
     * insertOrUpdate.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(fr.evbelix.assurone_android.model.AvisEcheances.class);
        long tableNativePtr = table.getNativePtr();
        AvisEcheancesColumnInfo columnInfo = (AvisEcheancesColumnInfo) realm.schema.getColumnInfo(fr.evbelix.assurone_android.model.AvisEcheances.class);
        fr.evbelix.assurone_android.model.AvisEcheances object = null;
        while (objects.hasNext()) {
            object = (fr.evbelix.assurone_android.model.AvisEcheances) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.numPieceIndex, rowIndex, ((AvisEcheancesRealmProxyInterface)object).realmGet$numPiece(), false);
                String realmGet$dateDebut = ((AvisEcheancesRealmProxyInterface)object).realmGet$dateDebut();
                if (realmGet$dateDebut != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.dateDebutIndex, rowIndex, realmGet$dateDebut, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dateDebutIndex, rowIndex, false);
                }
                String realmGet$dateFin = ((AvisEcheancesRealmProxyInterface)object).realmGet$dateFin();
                if (realmGet$dateFin != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.dateFinIndex, rowIndex, realmGet$dateFin, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dateFinIndex, rowIndex, false);
                }
                Table.nativeSetFloat(tableNativePtr, columnInfo.montantIndex, rowIndex, ((AvisEcheancesRealmProxyInterface)object).realmGet$montant(), false);
                String realmGet$fractionnement = ((AvisEcheancesRealmProxyInterface)object).realmGet$fractionnement();
                if (realmGet$fractionnement != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fractionnementIndex, rowIndex, realmGet$fractionnement, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fractionnementIndex, rowIndex, false);
                }
                String realmGet$modePaiement = ((AvisEcheancesRealmProxyInterface)object).realmGet$modePaiement();
                if (realmGet$modePaiement != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.modePaiementIndex, rowIndex, realmGet$modePaiement, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.modePaiementIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Copies a managed object into a new unmanaged instance, up to maxDepth. The cache maps each
     * source to its copy and records the shallowest depth at which the source was seen. For
     * example, a source first copied at depth 3 and met again at depth 1 reuses the same instance,
     * lowers minDepth to 1 and has its fields copied again. Met once more at depth 2, it is
     * returned from the cache because 2 >= 1.
     */
    public static fr.evbelix.assurone_android.model.AvisEcheances createDetachedCopy(fr.evbelix.assurone_android.model.AvisEcheances realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // A null source, or a depth beyond maxDepth, yields null rather than a copy.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        fr.evbelix.assurone_android.model.AvisEcheances unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new fr.evbelix.assurone_android.model.AvisEcheances();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (fr.evbelix.assurone_android.model.AvisEcheances)cachedObject.object;
            }
            unmanagedObject = (fr.evbelix.assurone_android.model.AvisEcheances)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        // All six fields are values, not links, so the copy completes here whatever maxDepth is.
        AvisEcheancesRealmProxyInterface unmanagedCopy = (AvisEcheancesRealmProxyInterface) unmanagedObject;
        AvisEcheancesRealmProxyInterface realmSource = (AvisEcheancesRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$numPiece(realmSource.realmGet$numPiece());
        unmanagedCopy.realmSet$dateDebut(realmSource.realmGet$dateDebut());
        unmanagedCopy.realmSet$dateFin(realmSource.realmGet$dateFin());
        unmanagedCopy.realmSet$montant(realmSource.realmGet$montant());
        unmanagedCopy.realmSet$fractionnement(realmSource.realmGet$fractionnement());
        unmanagedCopy.realmSet$modePaiement(realmSource.realmGet$modePaiement());

        return unmanagedObject;
    }

    /**
     * Produces text such as "AvisEcheances = proxy[{numPiece:7},{dateDebut:null},...]". The
     * validity check runs first because the getters would throw on an object that has been deleted
     * or whose realm is closed.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("AvisEcheances = proxy[");
        stringBuilder.append("{numPiece:");
        stringBuilder.append(realmGet$numPiece());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dateDebut:");
        stringBuilder.append(realmGet$dateDebut() != null ? realmGet$dateDebut() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dateFin:");
        stringBuilder.append(realmGet$dateFin() != null ? realmGet$dateFin() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{montant:");
        stringBuilder.append(realmGet$montant());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fractionnement:");
        stringBuilder.append(realmGet$fractionnement() != null ? realmGet$fractionnement() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{modePaiement:");
        stringBuilder.append(realmGet$modePaiement() != null ? realmGet$modePaiement() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns the state set during injection. copyOrUpdate and the insert methods read it to find
     * the owning realm and row of a managed object.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines the realm path, the table name and the row index with the usual 17/31 scheme. The
     * long row index is folded to an int by XOR-ing its upper and lower halves. These are the same
     * three values that equals compares, so equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they are of the same class and refer to the same row index
     * of the same table in a realm with the same path. Field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AvisEcheancesRealmProxy aAvisEcheances = (AvisEcheancesRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aAvisEcheances.proxyState.getRealm$realm().getPath();
        // This null-safe comparison treats two null paths as equal and a single null path as
        // unequal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aAvisEcheances.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aAvisEcheances.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
