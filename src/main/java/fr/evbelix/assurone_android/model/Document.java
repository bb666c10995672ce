/*
 * Describes one document entry persisted by Realm, with its code, label, contract reference and
 * branch. The branch stays as the raw string from JSON and becomes a Branche only when read. The
 * nested DLdocument holds a response made of a Resultat string and an Erreur, has getters only,
 * and is filled by Jackson through its annotated fields.
 */
package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Document extends RealmObject implements Serializable {
  @JsonProperty("Code")
  private String code;
  @JsonProperty("Libelle")
  private String libelle;
  @JsonProperty("Branche")
  private String branche;
  @JsonProperty("Ref_Contrat")
  private String refContrat;

  public Document() {
  }

  public Document(String code, String refContrat, String branche, String libelle) {
    this.code = code;
    this.refContrat = refContrat;
    this.branche = branche;
    this.libelle = libelle;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getRefContrat() {
    return refContrat;
  }

  public void setRefContrat(String refContrat) {
    this.refContrat = refContrat;
  }

  /**
   * Converts through Branche.fromCode on every call, so the stored string stays the source, and
   * setBranche takes that string rather than a Branche.
   */
  public Branche getBranche() {
    return Branche.fromCode(branche);
  }

  public void setBranche(String branche) {
    this.branche = branche;
  }

  public String getLibelle() {
    return libelle;
  }

  public void setLibelle(String libelle) {
    this.libelle = libelle;
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class DLdocument implements Serializable {
    @JsonProperty("Resultat")
    private String resultat;
    @JsonProperty("Erreur")
    private Error  erreur;

    public String getResultat() {
      return resultat;
    }

    public Error getErreur() {
      return erreur;
    }
  }
}
