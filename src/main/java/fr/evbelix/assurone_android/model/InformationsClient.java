/*
 * Gathers the data returned for one client: a User profile, a list of Devis and a list of
 * Contrats. Both lists hold Contrat objects in Realm lists, so the whole graph persists with this
 * object. The nested RinformationsClient wraps the result as the Resultat of a response alongside
 * an Erreur, with getters only.
 */
package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InformationsClient extends RealmObject implements Serializable {

  @JsonProperty("InfosPerso")
  private User                      infosPerso;
  /**
   * Devis and Contrats share the Contrat type, so only the list an entry sits in tells a
   * quote-side item from a contract-side one.
   */
  @JsonProperty("Devis")
  private RealmList<Contrat> devis;
  @JsonProperty("Contrats")
  private RealmList<Contrat> contrats;

  public InformationsClient() {
  }

  public InformationsClient(User infosPerso, RealmList<Contrat>devis, RealmList<Contrat> contrats) {
    this.infosPerso = infosPerso;
    this.devis = devis;
    this.contrats = contrats;
  }

  public User getInfosPerso() {
    return infosPerso;
  }

  public void setInfosPerso(User infos) {
    this.infosPerso = infos;
  }

  public RealmList<Contrat> getDevis() {
    return devis;
  }

  public void setDevis(RealmList<Contrat> d) {
    this.devis = d;
  }

  public RealmList<Contrat> getContrats() {
    return contrats;
  }

  public void setContrats(RealmList<Contrat> c) {
    this.contrats = c;
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class RinformationsClient implements Serializable {
    @JsonProperty("Resultat")
    private InformationsClient resultat;
    @JsonProperty("Erreur")
    private Error              erreur;

    public InformationsClient getResultat() {
      return resultat;
    }

    public Error getErreur() {
      return erreur;
    }
  }
}
