/*
 * Pairs a code with a text, taken from the JSON keys Code and Texte, and is persisted by Realm.
 * Cotisation uses this one shape for both its incoherence and its information fields.
 */
package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Incoherence extends RealmObject implements Serializable {
  @JsonProperty("Code")
  private String code;
  @JsonProperty("Texte")
  private String description;


  public Incoherence() {}

  /**
   * Assigns both values directly, so any null passed in is stored as given.
   */
  public Incoherence(String code, String description) {
    this.code = code;
    this.description = description;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }
}
