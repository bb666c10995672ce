/*
 * Holds bank details (account holder, bank, BIC and IBAN) both as a Jackson-mapped JSON object and
 * as a Realm-stored object. Its getters, setters and second constructor all go through the
 * realmGet$/realmSet$ accessors, so they work on plain and Realm-managed instances alike. The
 * nested RcoordBancaires wraps a list of these records with an error, matching the service's
 * response shape.
 */
package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.CoordonneesBancairesRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CoordonneesBancaires extends RealmObject implements Serializable, CoordonneesBancairesRealmProxyInterface {

	@JsonProperty("Titulaire")
	private String titulaire;

	@JsonProperty("Etablissement")
	private String etablissement;

	@JsonProperty("BIC")
	private String bic;

	@JsonProperty("IBAN")
	private String iban;

	public CoordonneesBancaires() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	/**
	 * The arguments come in the order holder, BIC, IBAN, bank, which is not the field order, so
	 * callers must pass BIC before IBAN and the bank last. The proxy context is attached first so
	 * that the realmSet$ calls that follow are valid on a proxy.
	 */
	public CoordonneesBancaires(String titulaire, String bic, String iban, String etablissement) {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		realmSet$titulaire(titulaire);
		realmSet$bic(bic);
		realmSet$iban(iban);
		realmSet$etablissement(etablissement);
	}

	public String getTitulaire() {
		return realmGet$titulaire();
	}

	public void setTitulaire(String titulaire) {
		realmSet$titulaire(titulaire);
	}

	public String getEtablissement() {
		return realmGet$etablissement();
	}

	public void setEtablissement(String etablissement) {
		realmSet$etablissement(etablissement);
	}

	public String getBic() {
		return realmGet$bic();
	}

	public void setBic(String bic) {
		realmSet$bic(bic);
	}

	public String getIban() {
		return realmGet$iban();
	}

	public void setIban(String iban) {
		realmSet$iban(iban);
	}

	/**
	 * Envelope for a list of bank details: Resultat can hold several entries, unlike
	 * Contrat.Rcontrat, which carries a single contract.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class RcoordBancaires implements Serializable {

		@JsonProperty("Resultat")
		private List<CoordonneesBancaires> resultat;

		@JsonProperty("Erreur")
		private Error erreur;

		public List<CoordonneesBancaires> getResultat() {
			return resultat;
		}

		public Error getErreur() {
			return erreur;
		}

	}

	/**
	 * Plain field accessors from the Realm proxy interface; a managed proxy overrides them to read
	 * the database.
	 */
	@Override
	public String realmGet$bic() {
		return bic;
	}

	@Override
	public String realmGet$etablissement() {
		return etablissement;
	}

	@Override
	public String realmGet$iban() {
		return iban;
	}

	@Override
	public String realmGet$titulaire() {
		return titulaire;
	}

	/**
	 * On a managed proxy the overriding setters write to the database and must run inside a write
	 * transaction.
	 */
	@Override
	public void realmSet$bic(String bic) {
		this.bic = bic;
	}

	@Override
	public void realmSet$etablissement(String etablissement) {
		this.etablissement = etablissement;
	}

	@Override
	public void realmSet$iban(String iban) {
		this.iban = iban;
	}

	@Override
	public void realmSet$titulaire(String titulaire) {
		this.titulaire = titulaire;
	}
}
