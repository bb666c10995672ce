/*
 * Records a saved document's path along with its contract number and title. It is a plain
 * serializable holder, not a Realm object, and can be built only through its three-argument
 * constructor.
 */
package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DocumentSaved implements Serializable {

  private String path;
  private String numContrat;
  private String titre;

  public DocumentSaved(String path, String numContrat, String titre) {
    this.path = path;
    this.numContrat = numContrat;
    this.titre = titre;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getNumContrat() {
    return numContrat;
  }

  public void setNumContrat(String numContrat) {
    this.numContrat = numContrat;
  }

  public String getTitre() {
    return titre;
  }

  public void setTitre(String titre) {
    this.titre = titre;
  }
}
