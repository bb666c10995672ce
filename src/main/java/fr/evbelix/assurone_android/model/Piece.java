/*
 * Describes one document piece tied to a contract and maps it from JSON with Jackson before Realm
 * stores it. It holds a code, label, deposit and processing dates, a state, an inconsistency, a
 * photo count and a file name, plus whether the piece is required and two-sided. Every public
 * getter and setter goes through a matching realmGet$ or realmSet$ method, so a Realm proxy
 * subclass can send reads and writes to the store. The nested CodeEtat enum maps the integer state
 * codes 0, 1, 2 and 8 to constants: Jackson reads an integer through fromCode and writes one
 * through toCode.
 */
package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.realm.PieceRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * Objet qui permet la mapping de la pieces
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Piece extends RealmObject implements Serializable, PieceRealmProxyInterface {
    @JsonProperty("Code")
    private String code;

    @JsonProperty("Date_depot")
    private String dateDepot;

    @JsonProperty("Date_traitement")
    private String dateTraitement;

    /**
     * The type here is Etat, not the nested CodeEtat enum.
     */
    @JsonProperty("Etat")
    private Etat etat;

    @JsonProperty("Id_piece")
    private String idPiece;

    @JsonProperty("Incoherence")
    private Incoherence incoherence;

    @JsonProperty("Libelle")
    private String libelle;

    /**
     * This is a primitive int, so a reply without NbrPhoto leaves it at 0.
     */
    @JsonProperty("NbrPhoto")
    private int nbrPhoto;

    @JsonProperty("NomFichier")
    private String nomFichier;

    /**
     * Like rectoVerso below, this defaults to false when its key is missing.
     */
    @JsonProperty("Obligatoire")
    private boolean obligatoire;

    @JsonProperty("RectoVerso")
    private boolean rectoVerso;

    @JsonProperty("Ref_contrat")
    private String refContrat;

    @JsonProperty("Referent")
    private String referent;

    public Piece() {
        // A Realm proxy gets its object context injected before any accessor is used; a plain
        // instance skips this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Etat getEtat() {
        return realmGet$etat();
    }

    public void setEtat(Etat etat) {
        // Setters write through realmSet$ rather than the field, so on a proxy the value reaches
        // the store and not just the Java field.
        realmSet$etat(etat);
    }

    public boolean isObligatoire() {
        return realmGet$obligatoire();
    }

    public void setObligatoire(boolean obligatoire) {
        realmSet$obligatoire(obligatoire);
    }

    public String getNomFichier() {
        return realmGet$nomFichier();
    }

    public void setNomFichier(String nomFichier) {
        realmSet$nomFichier(nomFichier);
    }

    public String getReferent() {
        return realmGet$referent();
    }

    public void setReferent(String referent) {
        realmSet$referent(referent);
    }

    public String getRefContrat() {
        return realmGet$refContrat();
    }

    public void setRefContrat(String refContrat) {
        realmSet$refContrat(refContrat);
    }

    public String getIdPiece() {
        return realmGet$idPiece();
    }

    public void setIdPiece(String idPiece) {
        realmSet$idPiece(idPiece);
    }

    public String getLibelle() {
        return realmGet$libelle();
    }

    public void setLibelle(String libelle) {
        realmSet$libelle(libelle);
    }

    public String getDateDepot() {
        return realmGet$dateDepot();
    }

    public void setDateDepot(String dateDepot) {
        realmSet$dateDepot(dateDepot);
    }

    public String getDateTraitement() {
        return realmGet$dateTraitement();
    }

    public void setDateTraitement(String dateTraitement) {
        realmSet$dateTraitement(dateTraitement);
    }

    public Incoherence getIncoherence() {
        return realmGet$incoherence();
    }

    public void setIncoherence(Incoherence incoherence) {
        realmSet$incoherence(incoherence);
    }

    public String getCode() {
        return realmGet$code();
    }

    public void setCode(String code) {
        realmSet$code(code);
    }

    public int getNbrPhoto() {
        return realmGet$nbrPhoto();
    }

    public void setNbrPhoto(int nbrPhoto) {
        realmSet$nbrPhoto(nbrPhoto);
    }

    public boolean isRectoVerso() {
        return realmGet$rectoVerso();
    }

    public void setRectoVerso(boolean rectoVerso) {
        realmSet$rectoVerso(rectoVerso);
    }

    @Override
    public String realmGet$code() {
        return code;
    }

    @Override
    public String realmGet$dateDepot() {
        return dateDepot;
    }

    @Override
    public String realmGet$dateTraitement() {
        return dateTraitement;
    }

    @Override
    public Etat realmGet$etat() {
        return etat;
    }

    @Override
    public String realmGet$idPiece() {
        return idPiece;
    }

    @Override
    public Incoherence realmGet$incoherence() {
        return incoherence;
    }

    @Override
    public String realmGet$libelle() {
        return libelle;
    }

    @Override
    public int realmGet$nbrPhoto() {
        return nbrPhoto;
    }

    @Override
    public String realmGet$nomFichier() {
        return nomFichier;
    }

    @Override
    public boolean realmGet$obligatoire() {
        return obligatoire;
    }

    @Override
    public boolean realmGet$rectoVerso() {
        return rectoVerso;
    }

    @Override
    public String realmGet$refContrat() {
        return refContrat;
    }

    @Override
    public String realmGet$referent() {
        return referent;
    }

    @Override
    public void realmSet$code(String code) {
        this.code = code;
    }

    @Override
    public void realmSet$dateDepot(String dateDepot) {
        this.dateDepot = dateDepot;
    }

    @Override
    public void realmSet$dateTraitement(String dateTraitement) {
        this.dateTraitement = dateTraitement;
    }

    @Override
    public void realmSet$etat(Etat etat) {
        this.etat = etat;
    }

    @Override
    public void realmSet$idPiece(String idPiece) {
        this.idPiece = idPiece;
    }

    @Override
    public void realmSet$incoherence(Incoherence incoherence) {
        this.incoherence = incoherence;
    }

    @Override
    public void realmSet$libelle(String libelle) {
        this.libelle = libelle;
    }

    @Override
    public void realmSet$nbrPhoto(int nbrPhoto) {
        this.nbrPhoto = nbrPhoto;
    }

    @Override
    public void realmSet$nomFichier(String nomFichier) {
        this.nomFichier = nomFichier;
    }

    @Override
    public void realmSet$obligatoire(boolean obligatoire) {
        this.obligatoire = obligatoire;
    }

    @Override
    public void realmSet$rectoVerso(boolean rectoVerso) {
        this.rectoVerso = rectoVerso;
    }

    @Override
    public void realmSet$refContrat(String refContrat) {
        this.refContrat = refContrat;
    }

    @Override
    public void realmSet$referent(String referent) {
        this.referent = referent;
    }

    public enum CodeEtat {
        /**
         * The codes are not contiguous: 3 to 7 have no constant. For example, fromCode(8) gives
         * NON_CONFORME and fromCode(5) gives null.
         */
        MANQUANTE(0), VALIDEE(1), EN_ATTAENTE_DE_VALIDATION(2), NON_CONFORME(8);
        private int code;

        CodeEtat(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            // This changes the code on the single shared constant, which affects every later
            // fromCode and toCode call in the process.
            this.code = code;
        }

        @JsonCreator
        public static CodeEtat fromCode(int code) {
            // Linear scan over values(); the first constant whose code equals the argument is
            // returned.
            for (CodeEtat tc : CodeEtat.values()) {
                if (tc.getCode() == code)
                    return tc;
            }
            // An unmatched code yields null instead of an exception, so Jackson turns an unknown
            // code into a null value.
            return null;
        }

        @JsonValue
        public int toCode() {
            return code;
        }
    }
}
