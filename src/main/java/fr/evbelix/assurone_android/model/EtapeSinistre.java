/*
 * A read-only Realm step record like Etape, but it carries the Url_document value instead of a
 * description. With no setters, its fields are filled only by Jackson through the annotated fields
 * or by Realm.
 */
package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EtapeSinistre extends RealmObject implements Serializable {
  @JsonProperty("Code")
  private String code;
  @JsonProperty("Date")
  private String date;
  @JsonProperty("Libelle")
  private String libelle;
  @JsonProperty("Url_document")
  private String url;

  public EtapeSinistre() {
  }

  public String getCode() {
    return code;
  }

  public String getDate() {
    return date;
  }

  public String getLibelle() {
    return libelle;
  }

  public String getUrl() {
    return url;
  }
}
