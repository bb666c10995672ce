/*
 * Stores one dated step with a code, label and description as a Realm object, filled from the JSON
 * keys Code, Date, Libelle and Description.
 */
package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Etape extends RealmObject implements Serializable {
  @JsonProperty("Code")
  private String code;
  /**
   * The date is kept as the exact string received, with no parsing here, so any ordering or
   * formatting is left to the caller.
   */
  @JsonProperty("Date")
  private String date;
  @JsonProperty("Libelle")
  private String libelle;
  @JsonProperty("Description")
  private String description;

  /**
   * Realm and Jackson need this to instantiate the object before populating its fields.
   */
  public Etape() {
  }

  public Etape(String code, String date, String libelle, String description) {
    this.code = code;
    this.date = date;
    this.libelle = libelle;
    this.description = description;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public String getLibelle() {
    return libelle;
  }

  public void setLibelle(String libelle) {
    this.libelle = libelle;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }
}
