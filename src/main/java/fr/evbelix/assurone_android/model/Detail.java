/*
 * Groups the conducteurs, animaux and assures of a contract with a p_ciale amount and a frac
 * string. Jackson binds it to JSON, but it extends no RealmObject and holds plain Collections, so
 * Realm does not persist it. The id and the owning Contrat are excluded from JSON, so they must be
 * set in code.
 */
package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Collection;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Detail implements Serializable {

  /**
   * Jackson ignores it in both directions, so an id in the payload is dropped and a serialised
   * Detail carries none.
   */
  @JsonIgnore
  private Integer id;

  private Collection<Conducteur> conducteurs;
  private Collection<Animal>     animaux;
  private Collection<Assure>     assures;

  @JsonProperty("p_ciale")
  private long   pCiale;
  private String frac;
  /**
   * This is not read from or written to JSON, so it is set only through the constructor or
   * setContrat.
   */
  @JsonIgnore
  private Contrat contrat;

  public Detail(Integer id, Collection<Conducteur> conducteurs, Collection<Animal> animaux,
                Collection<Assure> assures, long pCiale, String frac, Contrat contrat) {
    this.id = id;
    this.conducteurs = conducteurs;
    this.animaux = animaux;
    this.assures = assures;
    this.pCiale = pCiale;
    this.frac = frac;
    this.contrat = contrat;
  }

  public Detail() {
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public Collection<Conducteur> getConducteurs() {
    return conducteurs;
  }

  public void setConducteurs(Collection<Conducteur> conducteurs) {
    this.conducteurs = conducteurs;
  }

  public Collection<Animal> getAnimaux() {
    return animaux;
  }

  public void setAnimaux(Collection<Animal> animaux) {
    this.animaux = animaux;
  }

  public Collection<Assure> getAssures() {
    return assures;
  }

  public void setAssures(Collection<Assure> assures) {
    this.assures = assures;
  }

  public long getpCiale() {
    return pCiale;
  }

  public void setpCiale(long pCiale) {
    this.pCiale = pCiale;
  }

  public String getFrac() {
    return frac;
  }

  public void setFrac(String frac) {
    this.frac = frac;
  }

  public Contrat getContrat() {
    return contrat;
  }

  public void setContrat(Contrat contrat) {
    this.contrat = contrat;
  }

}
