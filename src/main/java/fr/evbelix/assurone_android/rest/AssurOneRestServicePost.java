package fr.evbelix.assurone_android.rest;

import com.fasterxml.jackson.databind.node.ObjectNode;

import fr.evbelix.assurone_android.model.Authentification;
import fr.evbelix.assurone_android.model.ResultatWS;

import org.androidannotations.rest.spring.annotations.Accept;
import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Field;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.RequiresHeader;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = "https://api.portal.example", converters = {
        FormHttpMessageConverter.class,
        MappingJackson2HttpMessageConverter.class,
        ResourceHttpMessageConverter.class,
        StringHttpMessageConverter.class })

public interface AssurOneRestServicePost extends RestClientErrorHandling {

    // This client keeps its own header values, separate from AssurOneRestService, so the
    // Authorization token must be set on both. Only setAuthentification and setRecoverPassword can
    // run before login, because they require just Content-Type.
    void setHeader(String name, String value);
    // Returns the value last stored here by setHeader under that name.
    String getHeader(String name);
    RestTemplate getRestTemplate();

    /**
     * Déclarer un sinistre sur l'API Backend
     * @param json_body
     */
    @Post("https://api.portal.example/api/Sinistres/DeclarerSinistre")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    ResultatWS declarerSinistre(@Body ObjectNode json_body);

    /**
     * Envoi d'une piece jointe au client au backend
     * @param parts
     */
    @Post("https://api.portal.example/api/Contrats/SendPiece")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    ResultatWS sendXPiecesContrat(@Body MultiValueMap<String, Object> parts);


    /**
     * Envoi d'une piece jointe au client au backend
     * @param parts
     */
    @Post("https://api.portal.example/api/Souscription/SendPieceDevis")
    @Accept("application/json")
    @RequiresHeader({"Content-Type", "Authorization"})
    ResultatWS sendXPiecesDevis(@Body MultiValueMap<String, Object> parts);

    /**
     * Déclarer les paramètres d'alertes
     * @param json_body
     */
    @Post("https://api.portal.example/api/clients/SetParametresAlertes")
    @RequiresHeader({"Content-Type", "Authorization"})
    ResultatWS setParametresAlertes(@Body ObjectNode json_body);


    /**
     * Permettre de se connecter
     * @param json_body
     * @return Remonte d'autres valeurs associés au client
     */
    @Accept("application/json")
    @Post("https://api.portal.example/api/account/LoginUser")
    @RequiresHeader({"Content-Type"})
    Authentification.Rauthentification setAuthentification(@Body ObjectNode json_body);


    /**
     * Demande de document
     * @param json_body
     */
    @Accept("application/json")
    @Post("https://api.portal.example/api/Contrats/DemandeDocument")
    @RequiresHeader({"Content-Type", "Authorization"})
    ResultatWS setDemandeDocument(@Body ObjectNode json_body);

    /**
     * Souscrire Devis Auto
     * @param json_body
     */
    @Accept("application/json")
    @Post("https://api.portal.example/api/Souscription/SouscrireDevisAuto")
    @RequiresHeader({"Content-Type", "Authorization"})
    ResultatWS souscrireDevisAuto(@Body ObjectNode json_body);


    /**
     * Souscrire Devis MRH
     * @param json_body
     */
    @Accept("application/json")
    @Post("https://api.portal.example/api/Souscription/SouscrireDevisMRH")
    @RequiresHeader({"Content-Type", "Authorization"})
    ResultatWS souscrireDevisMRH(@Body ObjectNode json_body);

    /**
     * Souscrire Devis Moto
     * @param json_body
     */
    @Accept("application/json")
    @Post("https://api.portal.example/api/Souscription/SouscrireDevisMoto")
    @RequiresHeader({"Content-Type", "Authorization"})
    ResultatWS souscrireDevisMoto(@Body ObjectNode json_body);


    /**
     * Mise à jour de l'identifiant push du téléphone
     * @param id_client
     * @param id_push
     */
    @Accept("application/json")
    @Post("https://api.portal.example/api/account/SetPhoneParams")
    @RequiresHeader({"Content-Type", "Authorization"})
    ResultatWS setPhoneParams(@Field("Id_client")String id_client, @Field("Id_push")String id_push);


    /**
     * Envoi du formulaire de mot de passe perdu
     * @param email
     * @param site
     */
    @Accept("application/json")
    @Post("https://api.portal.example/api/account/RequestPasswordReset")
    @RequiresHeader({"Content-Type"})
    ResultatWS setRecoverPassword(@Field("Email")String email, @Field("Courtier")String site);

    /**
     * Envoi du formulaire de changement de mot de passe
     * @param Oldpwd
     * @param Newpwd
     * @param Confpwd
     * @param idclient
     */
    @Accept("application/json")
    @Post("https://api.portal.example/api/account/ChangePassword")
    @RequiresHeader({"Content-Type", "Authorization"})
    ResultatWS setChangePwd(@Field("OldPassword")String Oldpwd, @Field("NewPassword")String Newpwd, @Field("ConfirmPassword")String Confpwd, @Field("Id_client")String idclient);


    /**
     * Envoi du formulaire de callback webcall/back
     * @param json_body
     */
    @Accept("application/json")
    @Post("https://api.portal.example/api/Souscription/WebCallBack")
    @RequiresHeader({"Content-Type", "Authorization"})
    ResultatWS setWebCallBack(@Body ObjectNode json_body);


    /**
     * Envoi du formulaire de callback webcall/back
     * @param json_body
     */
    @Accept("application/json")
    @Post("https://api.portal.example/api/Souscription/WebCallBack")
    @RequiresHeader({"Content-Type", "Authorization"})
    ResultatWS setWebCallBackBranche(@Body ObjectNode json_body);
}
