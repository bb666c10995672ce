package fr.evbelix.assurone_android.rest;

import fr.evbelix.assurone_android.model.Authentification;
import fr.evbelix.assurone_android.model.AvisEcheances;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.CoordonneesBancaires;
import fr.evbelix.assurone_android.model.Document;
import fr.evbelix.assurone_android.model.InformationsClient;
import fr.evbelix.assurone_android.model.ParametresAlertes;
import fr.evbelix.assurone_android.model.ResultatWS;
import fr.evbelix.assurone_android.model.Sinistre;
import fr.evbelix.assurone_android.model.Version;

import org.androidannotations.rest.spring.annotations.Accept;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.RequiresHeader;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = "https://api.portal.example", converters = {MappingJackson2HttpMessageConverter.class})
public interface AssurOneRestService  extends RestClientErrorHandling {

    // Stores a header value that the generated methods add to every later request. Each header
    // named in @RequiresHeader must be stored here before the call. Every method needs
    // Content-Type. All methods except getVersion and getVideoUrl also need Authorization, so only
    // those two work before login. getNewTokens itself needs Authorization too. A stored value
    // stays in use until it is overwritten, so a token returned by getNewTokens has to be written
    // back here before the next call.
    void setHeader(String name, String value);
    // Returns the value last stored by setHeader under that name.
    String getHeader(String name);
    // Exposes the underlying template, for example to install AssurOneResponseHandler as its error
    // handler so that 4xx and 5xx replies surface as RestCustomException.
    RestTemplate getRestTemplate();
    // Replaces the template used by every method. The generated client registers its Jackson
    // converter only on the template it builds itself, so a replacement template must carry its
    // own JSON converter or the typed replies cannot be read.
    void setRestTemplate(RestTemplate restTemplate);


    /**
     * Récupère les infos d'un client
     * @param id_client identifiant du client
     * @return les informations du client
     */
    @Get("https://api.portal.example/api/clients/{id_client}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    InformationsClient.RinformationsClient getClient(@Path String id_client);


    /**
     * Récupère les dommages des sinistres
     * @return le détail du code, libellé
     */
    @Get("https://api.portal.example/api/Sinistres/GetDommagesSinistres?ref_contrat={ref_contrat}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    Sinistre.RnatureSinistre getDommagesSinistres(@Path String ref_contrat);

    /**
     * Renvoie un contrat dont on passe les paramètres en parametre de l'appel de la methode
     * @param ref_contrat
     * @param id_client
     * @return le contrat
     */
    @Get("https://api.portal.example/api/Contrats/GetContrat?ref_contrat={ref_contrat}&id_client={id_client}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    Contrat.Rcontrat getContrat(@Path String ref_contrat, @Path String id_client);


    /**
     * Renvoie un devis dont on passe les paramètres en parametre de l'appel de la methode
     * @param ref_contrat
     * @param id_client
     * @return le devis
     */
    @Get("https://api.portal.example/api/devis/GetDevis?ref_contrat={ref_contrat}&id_client={id_client}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    Contrat.Rcontrat getDevis(@Path String ref_contrat, @Path String id_client);

    /**
     * Renvoie l'état et le descriptif du sinistre
     * @param id_sinistre
     * @param id_client
     * @return Les informations du Sinistre
     */
    @Get("https://api.portal.example/api/Sinistres/GetSinistre?id_sinistre={id_sinistre}&id_client={id_client}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    Sinistre.Rsinistre getSinistre(@Path String id_sinistre, @Path String id_client);


    /**
     * Récupère les sinistres en fonction de l'id client
     * @return Liste des sinistres du client
     */
    @Get("https://api.portal.example/api/Sinistres/GetSinistresList?id_client={id_client}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    Sinistre.RlisteSinistres getSinistresList(@Path String id_client);


    /**
     * Récupère les sinistres en fonction de l'id client et de son contrat
     * @return Liste des sinistres du client
     */
    @Get("https://api.portal.example/api/Sinistres/GetSinistresList?id_client={id_client}&ref_contrat={ref_contrat}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    Sinistre.RlisteSinistres getSinistresListByContrat(@Path String id_client, @Path String ref_contrat);


    /**
     * Récupère le suivi d'un sinistre
     * @return Détail du suivi du sinistre
     */
    @Get("https://api.portal.example/api/Sinistres/SuivreSinistre?id_sinistre={id_sinistre}&id_client={id_client}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    Sinistre.RetapesSinistre getSuivreSinistre(@Path String id_sinistre, @Path String id_client);

    /**
     * Rafraichir les jetons
     * @param refresh_token Refresh token
     * @return les tokens
     */
    @Get("https://api.portal.example/api/account/getNewTokens?refresh_token={refresh_token}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    Authentification.Rauthentification getNewTokens(@Path String refresh_token);


    /**
     * Recuperer document d'un contrat
     * @param id_client
     * @param code
     * @param branche
     * @param produit
     * @param refContrat
     */
    @Get("https://api.portal.example/api/Contrats/TelechargerDocumentContrat?id_client={id_client}&code={code}&branche={branche}&produit={produit}&refContrat={refContrat}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    Document.DLdocument getTelechargerDocumentContrat(@Path String id_client, @Path String code, @Path String branche, @Path String produit, @Path String refContrat);


    /**
     * Recuperer le document de remboursement Chien/Chat
     */
    @Get("https://api.portal.example/api/Contrats/TelechargerDmdRemboursementChienChat")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    Document.DLdocument getTelechargerDmdRemboursementChienChat();

    /**
     * Téléchargement d'un document pour un devis
     * @param id_client
     * @param code
     * @param branche
     * @param produit
     * @param refContrat
     */
    @Get("https://api.portal.example/api/devis/TelechargerDocumentContrat?id_client={id_client}&code={code}&branche={branche}&produit={produit}&refContrat={refContrat}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    Document.DLdocument getTelechargerDocumentDevis(@Path String id_client, @Path String code, @Path String branche, @Path String produit, @Path String refContrat);


    /**
     * Téléchargement du document de signature du contrat
     * @return le document
     */
    @Get("https://api.portal.example/api/Contrats/VisualisationContratSignature?id_client={id_client}&branche={branche}&produit={produit}&refContrat={refContrat}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    Document.DLdocument getVisualisationContratSignature(@Path String id_client, @Path String branche, @Path String produit, @Path String refContrat);


    /**
     * Téléchargement du document du mandat SEPA
     * @return le document
     */
    @Get("https://api.portal.example/api/Contrats/VisualisationMandatSEPA?id_client={id_client}&branche={branche}&produit={produit}&refContrat={refContrat}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    Document.DLdocument getVisualisationMandatSEPA(@Path String id_client, @Path String branche, @Path String produit, @Path String refContrat);


    /**
     * Download Avis Echeances
     * @param id_client
     * @param ref_contrat
     * @param numero_piece
     */
    @Get("https://api.portal.example/api/Contrats/TelechargerAvisEcheance?id_client={id_client}&ref_contrat={ref_contrat}&numero_piece={numero_piece}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    AvisEcheances.DLavisEcheances getTelechargerAvisEcheance(@Path String id_client, @Path String ref_contrat, @Path int numero_piece);


    /**
     * Suppression d'un devis
     * @param id_client
     * @param refContrat
     */
    @Get("https://api.portal.example/api/devis/SuppressionDevis?id_client={id_client}&refContrat={refContrat}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    ResultatWS suppressionDevis(@Path String id_client, @Path String refContrat);

    /**
     * Signer un contrat
     * @param id_client
     * @param refContrat
     */
    @Get("https://api.portal.example/api/Contrats/SignerContrat?id_client={id_client}&refContrat={refContrat}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    ResultatWS getSignerContrat(@Path String id_client, @Path String refContrat);

    /**
     * Signer le mandat SEPA
     * @param id_client
     * @param refContrat
     */
    @Get("https://api.portal.example/api/Contrats/SignerMandatSepa?id_client={id_client}&refContrat={refContrat}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    ResultatWS getSignerMandatSepa(@Path String id_client, @Path String refContrat);

    /**
     * Paiement en ligne d'une quittance
     * @param ref_contrat
     * @param numQuittance
     */
    @Get("https://api.portal.example/api/Contrats/PaiementQuittance?ref_contrat={ref_contrat}&numQuittance={numQuittance}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    ResultatWS getPaiementQuittanceContrat(@Path String ref_contrat, @Path String numQuittance);

    /**
     * Paiement en ligne d'une quittance
     * @param ref_contrat
     */
    @Get("https://api.portal.example/api/Contrats/PaiementQuittance?ref_contrat={ref_contrat}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    ResultatWS getPaiementQuittance(@Path String ref_contrat);


    /**
     * Extrait les paramètres d'alertes paramétrés par le client
     * @param id_client
     */
    @Get("https://api.portal.example/api/clients/GetParametresAlertes?id_client={id_client}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    ParametresAlertes.RparametresAlertes getParametresAlertes(@Path String id_client);


    /**
     * Récupère la liste des coordonnées bancaires du client
     * @param id_client
     */
    @Get("https://api.portal.example/api/clients/GetListCoordBancaires?id_client={id_client}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    CoordonneesBancaires.RcoordBancaires getListCoordBancaires(@Path String id_client);


    /**
     * Verifier les coordonnées bancaires
     * @param code_bic
     * @param code_iban
     */
    @Get("https://api.portal.example/api/Contrats/Verification_IBAN_BIC?code_bic={code_bic}&code_iban={code_iban}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    ResultatWS getVerificationIbanBic(@Path String code_bic, @Path String code_iban);


    /**
     * Nature des sinistres
     * @param ref_contrat
     */
    @Get("https://api.portal.example/api/Sinistres/GetNaturesSinistres?ref_contrat={ref_contrat}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    Sinistre.RnatureSinistre getNaturesSinistres(@Path String ref_contrat);


    /**
     * Verification de l'immatriculation
     * @param branche
     * @param immat
     */
    @Get("https://api.portal.example/api/Souscription/VerifImmatriculation?branche={branche}&immat={immat}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    ResultatWS getVerifImmatriculation(@Path String branche, @Path String immat);

    /**
     * Récupération de la liste des assureurs
     */
    @Get("https://api.portal.example/api/Souscription/GetListAssureur")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    ResultatWS.ResultatWSlist getListAssureur();

    /**
     * Récupération de la derniere version de l'appli
     */
    @Get("/GetVersion")
    @Accept("application/json")
    @RequiresHeader({"Content-Type"})
    Version.DVersion getVersion();

    /**
     * Récupération du lien video
     */
    @Get("https://api.portal.example/api/Aide/GetVideoUrl")
    @Accept("application/json")
    @RequiresHeader({"Content-Type"})
    ResultatWS getVideoUrl();

    /**
     * Recuperation de l'offre commerciale d'un devis pour la souscription en ligne
     * @param refDevis
     */
    @Get("https://api.portal.example/api/Souscription/GetOffreCommerciale?refDevis={refDevis}")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    ResultatWS getOffreCommerciale(@Path String refDevis);
}
