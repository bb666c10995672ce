/*
 * Part of the replacement for the app's back end: the REST endpoints the app's clients call,
 * each answer computed from the state in memory and the request.
 */
package stubs.server;

import static stubs.server.Backend.JSON;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

final class Api {

    private static final DateTimeFormatter JJ_MM_AAAA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final String[] LISTES = {"Conducteurs", "Garanties", "Documents_Contrat", "Documents_Pieces",
            "Vehicules_Photos", "Sinistres", "Quittances", "Avis_Echeances", "List_fractionnement", "Beneficiaires"};
    private static final int PUBLIQUE = 1;
    private static final int BOOLEEN = 2;

    interface Action {
        JsonNode repondre(Backend.Requete r) throws Exception;
    }

    private record Route(int options, Action action) {
    }

    /** A functional error: HTTP 200, Resultat null (false where the app casts it to Boolean). */
    static final class Refus extends RuntimeException {
        final int statut;

        Refus(String msg, int statut) {
            super(msg);
            this.statut = statut;
        }
    }

    /** HTTP 401. */
    static final class NonAutorise extends RuntimeException {
    }

    private record Session(String idClient, long fin) {
    }

    private final ObjectNode donnees;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Session> jetons = new HashMap<>();
    private final Map<String, String> rafraichissements = new HashMap<>();
    private final Map<String, Supplier<byte[]>> fichiers = new HashMap<>();
    private final Map<String, String[]> paiements = new HashMap<>();
    private final SecureRandom hasard = new SecureRandom();

    Api(ObjectNode donnees) throws Exception {
        this.donnees = donnees;
        byte[] video = Documents.video();
        fichiers.put("/fichiers/video_aide.mp4", () -> video);

        route("POST /api/account/LoginUser", PUBLIQUE, this::connexion);
        route("GET /api/account/getNewTokens", PUBLIQUE, this::nouveauxJetons);
        route("POST /api/account/RequestPasswordReset", PUBLIQUE, this::reinitialiserMotDePasse);
        route("POST /api/account/ChangePassword", 0, this::changerMotDePasse);
        route("POST /api/account/SetPhoneParams", BOOLEEN, r -> {
            r.client.put("IdPush", r.champ("Id_push"));
            return BooleanNode.TRUE;
        });
        route("GET /api/clients/{id_client}", 0, this::client);
        route("GET /api/clients/GetParametresAlertes", 0, this::alertes);
        route("POST /api/clients/SetParametresAlertes", 0, this::modifierAlertes);
        route("GET /api/clients/GetListCoordBancaires", 0, r -> r.client.withArray("CoordBancaires"));
        route("GET /api/Contrats/GetContrat", 0, r -> vue(r.client, contrat(r, r.param("ref_contrat"), false), false));
        route("GET /api/devis/GetDevis", 0, r -> vue(r.client, contrat(r, r.param("ref_contrat"), true), true));
        route("GET /api/devis/SuppressionDevis", 0, this::supprimerDevis);
        route("GET /api/Contrats/TelechargerDocumentContrat", 0, r -> document(r, false));
        route("GET /api/devis/TelechargerDocumentContrat", 0, r -> document(r, true));
        route("GET /api/Contrats/VisualisationContratSignature", 0, this::visualiserContrat);
        route("GET /api/Contrats/VisualisationMandatSEPA", 0, this::visualiserMandat);
        route("GET /api/Contrats/SignerContrat", 0, r -> signer(r, "Is_contrat_signe"));
        route("GET /api/Contrats/SignerMandatSepa", 0, r -> signer(r, "Is_mandatSepa_signe"));
        route("GET /api/Contrats/TelechargerAvisEcheance", 0, this::avisEcheance);
        route("GET /api/Contrats/TelechargerDmdRemboursementChienChat", 0, this::demandeRemboursement);
        route("POST /api/Contrats/DemandeDocument", BOOLEEN, this::demandeDocument);
        route("GET /api/Contrats/PaiementQuittance", 0, this::paiementQuittance);

        route("GET /api/Sinistres/GetNaturesSinistres", 0, r -> listeDeBranche(contrat(r, r.param("ref_contrat"), false), "Natures"));
        route("GET /api/Sinistres/GetDommagesSinistres", 0, r -> listeDeBranche(contrat(r, r.param("ref_contrat"), false), "Dommages"));
        route("POST /api/Sinistres/DeclarerSinistre", 0, this::declarerSinistre);
        route("GET /api/Sinistres/GetSinistresList", 0, this::sinistres);
        route("GET /api/Sinistres/GetSinistre", 0, r -> resume(sinistre(r)));
        route("GET /api/Sinistres/SuivreSinistre", 0, this::suivreSinistre);
        route("POST /api/Contrats/SendPiece", 0, r -> envoyerPiece(r, false));
        route("POST /api/Souscription/SendPieceDevis", 0, r -> envoyerPiece(r, true));
        route("GET /api/Contrats/Verification_IBAN_BIC", BOOLEEN, r -> {
            refuserSi(erreurIbanBic(r.param("code_bic"), r.param("code_iban")));
            return BooleanNode.TRUE;
        });
        route("GET /api/Souscription/VerifImmatriculation", BOOLEEN, r -> {
            famille(r.param("branche"));
            refuserSi(immatriculationValide(r.param("immat")) ? null : "L'immatriculation saisie n'est pas valide.");
            return BooleanNode.TRUE;
        });
        route("GET /api/Souscription/GetOffreCommerciale", 0, this::offreCommerciale);
        route("POST /api/Souscription/SouscrireDevisAuto", 0, r -> souscrire(r, "AUTO"));
        route("POST /api/Souscription/SouscrireDevisMoto", 0, r -> souscrire(r, "MOTO"));
        route("POST /api/Souscription/SouscrireDevisMRH", 0, r -> souscrire(r, "MRH"));
        route("POST /api/Souscription/WebCallBack", 0, this::rappel);
        route("GET /api/Aide/GetVideoUrl", PUBLIQUE, r -> TextNode.valueOf(r.base + "/fichiers/video_aide.mp4"));
        route("GET /api/Souscription/GetListAssureur", 0, r -> donnees.withArray("Assureurs"));
        route("GET /GetVersion", PUBLIQUE, r -> JSON.createObjectNode().put("Version", donnees.path("Version").asText()));
    }

    private void route(String methodeChemin, int options, Action action) {
        routes.put(methodeChemin.toLowerCase(Locale.ROOT), new Route(options, action));
    }

    synchronized void traiter(Backend.Requete r) throws Exception {
        Supplier<byte[]> fichier = fichiers.get(r.chemin);
        if (r.methode.equals("GET") && fichier != null) {
            String type = r.chemin.endsWith(".mp4") ? "video/mp4" : "application/pdf";
            Backend.envoyer(r.ex, 200, type, fichier.get());
            return;
        }
        if (r.methode.equals("GET") && r.chemin.startsWith("/paiement")) {
            byte[] page = r.chemin.equals("/paiement") ? pagePaiement(r) : retourPaiement(r);
            Backend.envoyer(r.ex, 200, "text/html;charset=utf-8", page);
            return;
        }
        String cle = (r.methode + " " + r.chemin).toLowerCase(Locale.ROOT);
        Route route = routes.get(cle);
        if (route == null && cle.startsWith("get /api/clients/") && cle.indexOf('/', 17) < 0) {
            route = routes.get("get /api/clients/{id_client}");
            r.query.put("id_client", URLDecoder.decode(r.chemin.substring(13), StandardCharsets.UTF_8));
        }
        if (route == null) {
            Backend.envoyer(r.ex, 404, "application/json;charset=utf-8",
                    Backend.enveloppe(NullNode.instance, "Service inconnu : " + r.methode + " " + r.chemin, 404));
            return;
        }
        JsonNode resultat;
        String msg = null;
        int statut = 200;
        try {
            if ((route.options & PUBLIQUE) == 0) {
                r.client = authentifier(r);
            }
            resultat = route.action.repondre(r);
        } catch (NonAutorise e) {
            r.ex.getResponseHeaders().set("WWW-Authenticate", "Bearer");
            Backend.envoyer(r.ex, 401, "application/json;charset=utf-8",
                    Backend.enveloppe(NullNode.instance, "Authentification requise ou expirée.", 401));
            return;
        } catch (Refus e) {
            resultat = (route.options & BOOLEEN) != 0 ? BooleanNode.FALSE : NullNode.instance;
            msg = e.getMessage();
            statut = e.statut;
        }
        Backend.envoyer(r.ex, 200, "application/json;charset=utf-8", Backend.enveloppe(resultat, msg, statut));
    }

    /** The client of the bearer token; an id_client in the request must be that client's. */
    private ObjectNode authentifier(Backend.Requete r) {
        String entete = r.ex.getRequestHeaders().getFirst("Authorization");
        String[] parties = entete == null ? new String[0] : entete.trim().split("\\s+");
        Session s = parties.length == 2 && parties[0].equalsIgnoreCase("bearer") ? jetons.get(parties[1]) : null;
        if (s == null || Instant.now().toEpochMilli() >= s.fin) {
            throw new NonAutorise();
        }
        ObjectNode client = clientOu(c -> id(c).equals(s.idClient));
        for (String nom : new String[] {r.param("id_client"), r.champ("Id_client"), r.champ("id_client")}) {
            if (nom != null && !nom.isEmpty() && !nom.equals(s.idClient)) {
                throw new Refus("Ce client n'est pas celui de la session.", 403);
            }
        }
        return client;
    }

    // --- compte

    private JsonNode connexion(Backend.Requete r) {
        if (!donnees.path("Courtier").asText().equals(r.champ("Courtier"))) {
            throw new Refus("Courtier inconnu.", 400);
        }
        ObjectNode c = clientOu(x -> x.path("Login").asText().equalsIgnoreCase(String.valueOf(r.champ("Email"))));
        if (c == null || !c.path("MotDePasse").asText().equals(r.champ("Password"))) {
            throw new Refus("Identifiant ou mot de passe incorrect.", 401);
        }
        return jetonsPour(c);
    }

    private JsonNode nouveauxJetons(Backend.Requete r) {
        // not single-use: a screen's parallel GETs that all got a 401 refresh with the same token
        String id = rafraichissements.get(String.valueOf(r.param("refresh_token")));
        if (id == null) {
            throw new NonAutorise();
        }
        return jetonsPour(clientOu(c -> id(c).equals(id)));
    }

    private ObjectNode jetonsPour(ObjectNode c) {
        long duree = Long.getLong("backend.jeton.secondes", 600);
        jetons.values().removeIf(s -> Instant.now().toEpochMilli() >= s.fin);
        String acces = cle();
        String rafraichissement = cle();
        jetons.put(acces, new Session(id(c), Instant.now().toEpochMilli() + duree * 1000));
        rafraichissements.put(rafraichissement, id(c));
        ObjectNode a = JSON.createObjectNode();
        a.put("token_type", "bearer");
        a.put("access_token", acces);
        a.put("refresh_token", rafraichissement);
        a.put("expires_in", duree);
        a.put("userName", c.path("Login").asText());
        a.put("askPwdChange", c.path("ChangementMdp").asBoolean());
        a.put("id_client", id(c));
        return a;
    }

    private JsonNode reinitialiserMotDePasse(Backend.Requete r) {
        String login = String.valueOf(r.champ("Email"));
        if (!donnees.path("Courtier").asText().equals(r.champ("Courtier"))) {
            throw new Refus("Code courtier inconnu.", 404);
        }
        // the same answer whether or not an account has this login, which it does not reveal
        ObjectNode c = clientOu(x -> x.path("Login").asText().equalsIgnoreCase(login));
        if (c != null) {
            c.put("ChangementMdp", true);
        }
        return TextNode.valueOf("Si un compte correspond à " + login + ", un e-mail de réinitialisation lui a été envoyé.");
    }

    private JsonNode changerMotDePasse(Backend.Requete r) {
        String nouveau = r.champ("NewPassword");
        if (!r.client.path("MotDePasse").asText().equals(r.champ("OldPassword"))) {
            throw new Refus("Le mot de passe actuel est incorrect.", 400);
        }
        if (nouveau == null || nouveau.length() < 6 || !nouveau.equals(r.champ("ConfirmPassword"))) {
            throw new Refus("Le nouveau mot de passe doit compter 6 caractères au moins et être confirmé à l'identique.", 400);
        }
        if (nouveau.equals(r.champ("OldPassword"))) {
            throw new Refus("Le nouveau mot de passe doit différer de l'ancien.", 400);
        }
        r.client.put("MotDePasse", nouveau);
        r.client.put("ChangementMdp", false);
        return BooleanNode.TRUE;
    }

    // --- client

    private JsonNode client(Backend.Requete r) {
        ObjectNode info = JSON.createObjectNode();
        info.set("InfosPerso", r.client.get("InfosPerso"));
        ArrayNode contrats = info.putArray("Contrats");
        r.client.withArray("Contrats").forEach(c -> contrats.add(vue(r.client, (ObjectNode) c, false)));
        ArrayNode devis = info.putArray("Devis");
        r.client.withArray("Devis").forEach(c -> devis.add(vue(r.client, (ObjectNode) c, true)));
        return info;
    }

    private JsonNode alertes(Backend.Requete r) {
        ObjectNode a = JSON.createObjectNode().put("Id_client", id(r.client));
        a.setAll(r.client.with("Alertes"));
        return a;
    }

    private JsonNode modifierAlertes(Backend.Requete r) {
        ObjectNode a = r.client.with("Alertes");
        for (String cle : new String[] {"SMS", "Email", "Notifications"}) {
            a.put(cle, r.vrai(cle, a.path(cle).asBoolean()));
        }
        return BooleanNode.TRUE;
    }

    // --- contrats et devis

    /** The contract (or quote) as the app reads it: every list present, incoherence worked out. */
    private ObjectNode vue(ObjectNode client, ObjectNode c, boolean devis) {
        ObjectNode v = c.deepCopy();
        String ref = c.path("Ref_contrat").asText();
        String branche = c.path("Branche").asText();
        for (String liste : LISTES) {
            if (!v.path(liste).isArray()) {
                v.putArray(liste);
            }
        }
        v.put("Is_devis", devis);
        if (!v.has("Etat")) {
            v.set("Etat", etat(devis ? 0 : 1, devis ? "Devis" : "En cours"));
        }
        if (!v.has("Assisteur") && donnees.path("Assisteurs").has(famille(branche))) {
            v.set("Assisteur", donnees.path("Assisteurs").get(famille(branche)));
        }
        for (JsonNode d : v.withArray("Documents_Contrat")) {
            ((ObjectNode) d).put("Branche", branche).put("Ref_Contrat", ref);
        }
        for (String liste : new String[] {"Documents_Pieces", "Vehicules_Photos"}) {
            for (JsonNode p : v.withArray(liste)) {
                ((ObjectNode) p).put("Ref_contrat", ref);
                if (!p.has("Etat")) {
                    ((ObjectNode) p).set("Etat", etat(0, "Manquante"));
                }
            }
        }
        if (devis) {
            v.put("Date_effet_min", JJ_MM_AAAA.format(effetMin()));
            v.put("Date_effet_max", JJ_MM_AAAA.format(effetMax()));
            if (!c.has("Date_effet")) {
                v.put("Date_effet", JJ_MM_AAAA.format(effetMin()));
            }
        } else {
            v.set("Incoherence", incoherence(c));
            ArrayNode sinistres = v.putArray("Sinistres");
            for (JsonNode s : client.withArray("Sinistres")) {
                if (s.path("Ref_contrat").asText().equals(ref)) {
                    sinistres.add(resume(s));
                }
            }
        }
        return v;
    }

    private static JsonNode incoherence(JsonNode c) {
        if (!c.path("Is_contrat_signe").asBoolean()) {
            return incoherence("CONTRAT_NON_SIGNE", "Votre contrat n'est pas encore signé.");
        }
        if (prelevement(c) && !c.path("Is_mandatSepa_signe").asBoolean()) {
            return incoherence("MANDAT_NON_SIGNE", "Votre mandat de prélèvement SEPA n'est pas encore signé.");
        }
        return NullNode.instance;
    }

    private static ObjectNode incoherence(String code, String texte) {
        return JSON.createObjectNode().put("Code", code).put("Texte", texte);
    }

    private static ObjectNode etat(int code, String libelle) {
        return JSON.createObjectNode().put("code_etat", code).put("libelle", libelle);
    }

    private static boolean prelevement(JsonNode c) {
        return c.path("Mode_paiement").asText().toLowerCase(Locale.ROOT).startsWith("pr");
    }

    private ObjectNode contrat(Backend.Requete r, String ref, boolean devis) {
        for (JsonNode c : r.client.withArray(devis ? "Devis" : "Contrats")) {
            if (c.path("Ref_contrat").asText().equals(ref)) {
                return (ObjectNode) c;
            }
        }
        throw new Refus((devis ? "Devis" : "Contrat") + " inconnu : " + ref + ".", 404);
    }

    private ObjectNode contratDeBranche(Backend.Requete r, boolean devis) {
        ObjectNode c = contrat(r, r.param("refContrat"), devis);
        String branche = r.param("branche");
        if (branche != null && !branche.isEmpty() && !normaliser(branche).equals(normaliser(c.path("Branche").asText()))) {
            throw new Refus("La branche " + branche + " n'est pas celle du contrat " + r.param("refContrat") + ".", 400);
        }
        return c;
    }

    private JsonNode supprimerDevis(Backend.Requete r) {
        retirer(r.client.withArray("Devis"), contrat(r, r.param("refContrat"), true));
        return BooleanNode.TRUE;
    }

    private static void retirer(ArrayNode liste, JsonNode element) {
        for (int i = 0; i < liste.size(); i++) {
            if (liste.get(i) == element) {
                liste.remove(i);
            }
        }
    }

    private JsonNode document(Backend.Requete r, boolean devis) {
        ObjectNode c = contratDeBranche(r, devis);
        for (JsonNode d : c.withArray("Documents_Contrat")) {
            if (d.path("Code").asText().equals(r.param("code"))) {
                String ref = c.path("Ref_contrat").asText();
                return url(r, ref + "-" + r.param("code") + ".pdf", () -> Documents.pdf(d.path("Libelle").asText(), lignes(c)));
            }
        }
        throw new Refus("Document inconnu pour ce contrat : " + r.param("code") + ".", 404);
    }

    private JsonNode visualiserContrat(Backend.Requete r) {
        ObjectNode c = contratDeBranche(r, false);
        return url(r, c.path("Ref_contrat").asText() + "-contrat.pdf", () -> {
            List<String> l = lignes(c);
            l.add(c.path("Is_contrat_signe").asBoolean() ? "Contrat signé électroniquement." : "Contrat en attente de votre signature.");
            return Documents.pdf("Contrat d'assurance", l);
        });
    }

    private JsonNode visualiserMandat(Backend.Requete r) {
        ObjectNode c = contratDeBranche(r, false);
        if (!prelevement(c)) {
            throw new Refus("Ce contrat n'est pas réglé par prélèvement : il n'a pas de mandat SEPA.", 409);
        }
        String ref = c.path("Ref_contrat").asText();
        return url(r, ref + "-mandat-sepa.pdf", () -> {
            JsonNode b = c.path("Coordonnees_bancaires");
            return Documents.pdf("Mandat de prélèvement SEPA", List.of(
                    "Référence unique du mandat : RUM-" + ref, "Créancier : " + donnees.path("Creancier").asText(),
                    "Débiteur : " + b.path("Titulaire").asText(), "IBAN : " + b.path("IBAN").asText(), "BIC : " + b.path("BIC").asText(),
                    c.path("Is_mandatSepa_signe").asBoolean() ? "Mandat signé électroniquement." : "Mandat en attente de votre signature."));
        });
    }

    private JsonNode signer(Backend.Requete r, String drapeau) {
        ObjectNode c = contrat(r, r.param("refContrat"), false);
        if (drapeau.equals("Is_mandatSepa_signe") && !prelevement(c)) {
            throw new Refus("Ce contrat n'est pas réglé par prélèvement : il n'a pas de mandat SEPA.", 409);
        }
        if (c.path(drapeau).asBoolean()) {
            throw new Refus("Ce document est déjà signé.", 409);
        }
        c.put(drapeau, true);
        return BooleanNode.TRUE;
    }

    private JsonNode avisEcheance(Backend.Requete r) {
        ObjectNode c = contrat(r, r.param("ref_contrat"), false);
        for (JsonNode a : c.withArray("Avis_Echeances")) {
            if (a.path("Num_piece").asText().equals(r.param("numero_piece"))) {
                return url(r, c.path("Ref_contrat").asText() + "-avis-" + r.param("numero_piece") + ".pdf", () -> {
                    List<String> l = lignes(c);
                    l.add("Période du " + a.path("Date_debut").asText() + " au " + a.path("Date_fin").asText());
                    l.add("Montant : " + euros(a.path("Montant").asDouble()) + " - " + a.path("Fractionnement").asText()
                            + " - " + a.path("Mode_paiement").asText());
                    return Documents.pdf("Avis d'échéance n° " + a.path("Num_piece").asText(), l);
                });
            }
        }
        throw new Refus("Avis d'échéance inconnu.", 404);
    }

    private JsonNode demandeRemboursement(Backend.Requete r) {
        List<String> l = new ArrayList<>();
        for (JsonNode c : r.client.withArray("Contrats")) {
            if (c.path("Branche").asText().equals("CHIEN_CHAT")) {
                l.add("Contrat n° " + c.path("Ref_contrat").asText() + " : " + c.path("Espece").asText() + " " + c.path("Nom").asText());
            }
        }
        if (l.isEmpty()) {
            throw new Refus("Aucun contrat chien-chat pour ce client.", 404);
        }
        l.addAll(List.of("Date des soins : ....................", "Montant réglé au vétérinaire : ....................",
                "Joindre la facture acquittée du vétérinaire."));
        return url(r, id(r.client) + "-demande-remboursement.pdf", () -> Documents.pdf("Demande de remboursement de frais vétérinaires", l));
    }

    private JsonNode demandeDocument(Backend.Requete r) {
        ObjectNode c = contrat(r, r.champ("Ref_contrat"), false);
        String type = String.valueOf(r.champ("Type_doc"));
        String famille = famille(c.path("Branche").asText());
        boolean vehicule = famille.equals("AUTO") || famille.equals("MOTO");
        if (!((vehicule && (type.equals("RI") || type.equals("CVDEFINITIVE")))
                || (famille.equals("MRH") && (type.equals("ATT_MRH") || type.equals("ATT_SCO"))))) {
            throw new Refus("Ce document n'est pas disponible pour ce contrat.", 400);
        }
        if (!r.vrai("Courrier", false) && !r.vrai("Email", false)) {
            throw new Refus("Choisissez un envoi par courrier ou par e-mail.", 400);
        }
        r.client.withArray("Demandes").addObject().put("Ref_contrat", c.path("Ref_contrat").asText()).put("Type_doc", type)
                .put("Date", aujourdhui()).put("Courrier", r.vrai("Courrier", false)).put("Email", r.vrai("Email", false));
        return BooleanNode.TRUE;
    }

    // --- paiement

    private JsonNode paiementQuittance(Backend.Requete r) {
        ObjectNode c = contrat(r, r.param("ref_contrat"), false);
        String numero = r.param("numQuittance");
        double montant = -1;
        if (numero != null && !numero.isEmpty()) {
            for (JsonNode q : c.withArray("Quittances")) {
                if (q.path("Numero").asText().equals(numero) && q.path("etat").asInt() == 0) {
                    montant = q.path("Montant").asDouble();
                }
            }
        } else if (c.path("ProchaineCotisation").isObject()) {
            numero = c.path("ProchaineCotisation").path("Numero").asText();
            montant = c.path("ProchaineCotisation").path("Montant").asDouble();
        }
        if (montant < 0) {
            throw new Refus("Aucune quittance à régler.", 404);
        }
        String commande = cle();
        paiements.put(commande, new String[] {id(r.client), c.path("Ref_contrat").asText(), numero, String.valueOf(montant)});
        // The payment link points at this server's own /paiement page. pagePaiement shows it, and
        // retourPaiement handles the return, so no outside payment service is reached.
        return TextNode.valueOf(r.base + "/paiement?PBX_CMD=" + commande);
    }

    private byte[] pagePaiement(Backend.Requete r) {
        String[] p = paiements.get(String.valueOf(r.param("PBX_CMD")));
        if (p == null) {
            return Documents.pageRetour("Ce paiement n'existe pas ou est terminé.");
        }
        return Documents.pagePaiement(r.base, r.param("PBX_CMD"), "Contrat n° " + p[1] + ", quittance n° " + p[2],
                Double.parseDouble(p[3]));
    }

    /** The return URL: r=o marks the quittance paid, and the next cotisation with it. */
    private byte[] retourPaiement(Backend.Requete r) {
        String[] p = paiements.remove(String.valueOf(r.param("cmd")));
        String code = String.valueOf(r.param("r"));
        if (p != null && code.equals("o")) {
            ObjectNode client = clientOu(c -> id(c).equals(p[0]));
            for (JsonNode c : client.withArray("Contrats")) {
                if (c.path("Ref_contrat").asText().equals(p[1])) {
                    for (JsonNode q : c.withArray("Quittances")) {
                        if (q.path("Numero").asText().equals(p[2])) {
                            ((ObjectNode) q).put("etat", 1);
                        }
                    }
                    if (c.path("ProchaineCotisation").path("Numero").asText().equals(p[2])) {
                        ((ObjectNode) c).putNull("ProchaineCotisation");
                    }
                }
            }
        }
        return Documents.pageRetour(p == null ? "Paiement inconnu." : switch (code) {
            case "o" -> "Paiement accepté.";
            case "r" -> "Paiement refusé.";
            case "a" -> "Paiement annulé.";
            default -> "Erreur lors du paiement.";
        });
    }

    // --- sinistres

    private JsonNode listeDeBranche(ObjectNode c, String liste) {
        JsonNode l = donnees.path(liste).path(famille(c.path("Branche").asText()));
        if (l.isMissingNode() && liste.equals("Natures")) {
            throw new Refus("Ce contrat ne permet pas de déclarer un sinistre en ligne.", 409);
        }
        return l.isMissingNode() ? JSON.createArrayNode() : l;
    }

    private JsonNode declarerSinistre(Backend.Requete r) {
        ObjectNode c = contrat(r, r.champ("RefContrat"), false);
        String nature = r.champ("Nature");
        boolean connue = false;
        for (JsonNode n : listeDeBranche(c, "Natures")) {
            connue |= n.path("Libelle").asText().equals(nature);
        }
        if (!connue) {
            throw new Refus("Nature de sinistre inconnue pour ce contrat : " + nature + ".", 400);
        }
        LocalDate date;
        try {
            date = LocalDate.ofInstant(Instant.parse(String.valueOf(r.champ("Date"))), ZoneId.systemDefault());
        } catch (DateTimeParseException e) {
            throw new Refus("Date du sinistre illisible.", 400);
        }
        if (date.isAfter(LocalDate.now()) || date.isBefore(LocalDate.parse(c.path("Date_effet").asText(), JJ_MM_AAAA))) {
            throw new Refus("La date du sinistre doit être comprise entre la date d'effet du contrat et aujourd'hui.", 400);
        }
        JsonNode dommages = r.champs.path("Dommages");
        if (!dommages.isArray() || listeDeBranche(c, "Dommages").isEmpty() && (dommages.isEmpty() || dommages.get(0).asText().isBlank())) {
            throw new Refus("Décrivez les dommages.", 400);
        }
        for (JsonNode dommage : dommages) {
            boolean prevu = listeDeBranche(c, "Dommages").isEmpty();
            for (JsonNode d : listeDeBranche(c, "Dommages")) {
                prevu |= d.path("Code").asText().equals(dommage.asText());
            }
            if (!prevu) {
                throw new Refus("Dommage inconnu pour ce contrat : " + dommage.asText() + ".", 400);
            }
        }
        String ref = "SIN-" + numero();
        ObjectNode s = r.client.withArray("Sinistres").insertObject(0);
        s.put("Ref_sinistre", ref).put("Ref_contrat", c.path("Ref_contrat").asText()).put("Date", JJ_MM_AAAA.format(date))
                .put("Nature", nature).put("Etat", "Déclaré").put("Is_clos", false).put("Is_dossier_complet", false);
        s.set("Dommages", dommages);
        s.putArray("Etapes").addObject().put("Code", "DECLARATION").put("Date", aujourdhui())
                .put("Libelle", "Déclaration enregistrée").put("Document", "Accusé de réception de votre déclaration");
        return TextNode.valueOf(ref);
    }

    private JsonNode sinistres(Backend.Requete r) {
        String ref = r.param("ref_contrat");
        ArrayNode l = JSON.createArrayNode();
        for (JsonNode s : r.client.withArray("Sinistres")) {
            if (ref == null || ref.isEmpty() || s.path("Ref_contrat").asText().equals(ref)) {
                l.add(resume(s));
            }
        }
        return l;
    }

    private ObjectNode sinistre(Backend.Requete r) {
        for (JsonNode s : r.client.withArray("Sinistres")) {
            if (s.path("Ref_sinistre").asText().equals(r.param("id_sinistre"))) {
                return (ObjectNode) s;
            }
        }
        throw new Refus("Sinistre inconnu : " + r.param("id_sinistre") + ".", 404);
    }

    private static JsonNode resume(JsonNode s) {
        ObjectNode v = ((ObjectNode) s).deepCopy();
        v.remove(List.of("Etapes", "Dommages"));
        return v;
    }

    private JsonNode suivreSinistre(Backend.Requete r) {
        ObjectNode s = sinistre(r);
        ArrayNode etapes = JSON.createArrayNode();
        for (JsonNode e : s.withArray("Etapes")) {
            String doc = e.path("Document").asText();
            String ref = s.path("Ref_sinistre").asText();
            etapes.addObject().put("Code", e.path("Code").asText()).put("Date", e.path("Date").asText())
                    .put("Libelle", e.path("Libelle").asText())
                    .put("Url_document", doc.isEmpty() ? "" : url(r, ref + "-" + e.path("Code").asText() + ".pdf", () -> {
                        List<String> l = new ArrayList<>(List.of("Sinistre n° " + ref, "Contrat n° " + s.path("Ref_contrat").asText(),
                                "Date du sinistre : " + s.path("Date").asText(), "Nature : " + s.path("Nature").asText()));
                        List<String> dommages = new ArrayList<>();
                        s.path("Dommages").forEach(d -> dommages.add(d.asText()));
                        l.add("Dommages : " + String.join(", ", dommages));
                        l.add(e.path("Libelle").asText() + " le " + e.path("Date").asText());
                        return Documents.pdf(doc, l);
                    }).asText());
        }
        return etapes;
    }

    // --- pièces, souscription

    private JsonNode envoyerPiece(Backend.Requete r, boolean devis) {
        ObjectNode c = contrat(r, r.champ("ref_contrat"), devis);
        List<byte[]> photos = r.fichiers.getOrDefault("piece", List.of());
        for (String liste : new String[] {"Documents_Pieces", "Vehicules_Photos"}) {
            for (JsonNode p : c.withArray(liste)) {
                if (p.path("Id_piece").asText().equals(r.champ("id_piece"))) {
                    int max = Math.max(1, p.path("NbrPhoto").asInt());
                    if (photos.isEmpty() || photos.size() > max) {
                        throw new Refus("Envoyez de 1 à " + max + " photo(s) pour cette pièce.", 400);
                    }
                    for (byte[] photo : photos) {
                        if (photo.length < 3 || (photo[0] & 0xff) != 0xFF || (photo[1] & 0xff) != 0xD8) {
                            throw new Refus("Les photos doivent être des images JPEG.", 400);
                        }
                    }
                    ((ObjectNode) p).set("Etat", etat(2, "En attente de validation"));
                    ((ObjectNode) p).put("Date_depot", aujourdhui()).put("NomFichier", p.path("Id_piece").asText() + ".jpeg");
                    ((ObjectNode) p).remove(List.of("Date_traitement", "Incoherence"));
                    return BooleanNode.TRUE;
                }
            }
        }
        throw new Refus("Pièce inconnue pour ce contrat : " + r.champ("id_piece") + ".", 404);
    }

    private JsonNode offreCommerciale(Backend.Requete r) {
        ObjectNode d = contrat(r, r.param("refDevis"), true);
        JsonNode offre = donnees.path("Offres").path(famille(d.path("Branche").asText()));
        if (offre.isMissingNode()) {
            throw new Refus("Pas d'offre commerciale pour ce devis.", 404);
        }
        return offre;
    }

    /** The quote becomes a contract: new reference, CG among its documents, unsigned, down-payment to pay. */
    private JsonNode souscrire(Backend.Requete r, String familleService) {
        ObjectNode d = contrat(r, r.champ("Ref_contrat"), true);
        String branche = d.path("Branche").asText();
        if (!famille(branche).equals(familleService)) {
            throw new Refus("Ce devis " + branche + " ne se souscrit pas par ce service.", 400);
        }
        if (!d.path("Incoherence").path("Code").asText().equals("DEVIS_NON_SOUSCRIT")) {
            throw new Refus("Ce devis n'est pas prêt à être souscrit.", 409);
        }
        JsonNode choix = null;
        for (JsonNode f : d.withArray("List_fractionnement")) {
            if (f.path("Fractionnement").asText().equals(r.champ("Fractionnement"))) {
                choix = f;
            }
        }
        if (choix == null) {
            throw new Refus("Fractionnement non proposé pour ce devis : " + r.champ("Fractionnement") + ".", 400);
        }
        String mode = String.valueOf(r.champ("Mode_paiement"));
        if (!(mode.equals("cb") && choix.path("Paiement_CB").asBoolean())
                && !(mode.equals("prelevement") && choix.path("Paiement_Prelevement").asBoolean())) {
            throw new Refus("Mode de paiement non proposé pour ce fractionnement : " + mode + ".", 400);
        }
        LocalDate effet;
        try {
            effet = LocalDate.parse(String.valueOf(r.champ("Date_effet")), JJ_MM_AAAA);
        } catch (DateTimeParseException e) {
            throw new Refus("Date d'effet illisible.", 400);
        }
        if (effet.isBefore(effetMin()) || effet.isAfter(effetMax())) {
            throw new Refus("La date d'effet doit être comprise entre le " + JJ_MM_AAAA.format(effetMin()) + " et le "
                    + JJ_MM_AAAA.format(effetMax()) + ".", 400);
        }
        if (!familleService.equals("MRH") && !immatriculationValide(r.champ("Immatriculation"))) {
            throw new Refus("L'immatriculation saisie n'est pas valide.", 400);
        }
        if (r.vrai("Application_loi_hamon", false)
                && (!d.path("is_eligible_Hamon").asBoolean() || r.champs.path("LoiHamon").path("NomCie_Loihamon").asText().isBlank())) {
            throw new Refus("Loi Hamon : devis non éligible ou assureur précédent non renseigné.", 400);
        }
        JsonNode banque = r.champs.path("CoordonneesBancaires");
        if (mode.equals("prelevement")) {
            refuserSi(erreurIbanBic(banque.path("BIC").asText(), banque.path("IBAN").asText()));
        }

        String ref = Map.of("AUTO", "A", "MOTO", "M", "MRH", "H").get(familleService) + "-" + numero();
        ObjectNode c = d.deepCopy();
        c.remove(List.of("Incoherence", "Etat"));
        c.put("Ref_contrat", ref).put("Date_creation", aujourdhui()).put("Date_effet", JJ_MM_AAAA.format(effet))
                .put("Fractionnement", choix.path("Fractionnement").asText())
                .put("Mode_paiement", mode.equals("cb") ? "Carte bancaire" : "Prélèvement")
                .put("Is_contrat_signe", false).put("Is_mandatSepa_signe", false);
        if (!familleService.equals("MRH")) {
            c.put("Immatriculation", r.champ("Immatriculation").toUpperCase(Locale.ROOT));
        }
        c.remove("Coordonnees_bancaires");
        if (mode.equals("prelevement")) {
            ObjectNode b = JSON.createObjectNode().put("Titulaire", banque.path("Titulaire").asText())
                    .put("Etablissement", banque.path("Etablissement").asText())
                    .put("BIC", banque.path("BIC").asText().replaceAll("\\s", "").toUpperCase(Locale.ROOT))
                    .put("IBAN", banque.path("IBAN").asText().replaceAll("\\s", "").toUpperCase(Locale.ROOT));
            c.set("Coordonnees_bancaires", b);
            boolean connue = false;
            for (JsonNode x : r.client.withArray("CoordBancaires")) {
                connue |= x.path("IBAN").asText().equals(b.path("IBAN").asText());
            }
            if (!connue) {
                r.client.withArray("CoordBancaires").add(b.deepCopy());
            }
        }
        ArrayNode docs = c.putArray("Documents_Contrat");
        docs.addObject().put("Code", "CP").put("Libelle", "Conditions particulières");
        docs.addObject().put("Code", "CG").put("Libelle", "Conditions générales");
        docs.addObject().put("Code", "CONTRAT").put("Libelle", "Contrat");
        if (mode.equals("prelevement")) {
            docs.addObject().put("Code", "MANDAT_SEPA").put("Libelle", "Mandat de prélèvement SEPA");
        }
        double acompte = d.path("Acompte").asDouble();
        if (acompte > 0) {
            String quittance = numero();
            String fin = JJ_MM_AAAA.format(effet.plusMonths(1).minusDays(1));
            c.putArray("Quittances").addObject().put("Numero", quittance).put("DateEffet", JJ_MM_AAAA.format(effet))
                    .put("DateFin", fin).put("Montant", acompte).put("etat", 0);
            ObjectNode prochaine = c.putObject("ProchaineCotisation").put("Numero", Long.parseLong(quittance))
                    .put("DateEffet", JJ_MM_AAAA.format(effet)).put("DateFin", fin).put("Montant", Math.round(acompte));
            prochaine.set("Information", incoherence("ACOMPTE_A_PAYER", "Acompte de " + euros(acompte) + " à régler."));
        }
        retirer(r.client.withArray("Devis"), d);
        r.client.withArray("Contrats").add(c);
        return TextNode.valueOf(ref);
    }

    private JsonNode rappel(Backend.Requete r) {
        String nom = r.champ("Nom");
        String tel = String.valueOf(r.champ("Telephone")).replaceAll("[\\s.-]", "");
        if (nom == null || nom.isBlank() || nom.trim().equals("null null")) {
            throw new Refus("Indiquez votre nom.", 400);
        }
        if (!tel.matches("0[1-9]\\d{8}|\\+33[1-9]\\d{8}")) {
            throw new Refus("Le numéro de téléphone n'est pas valide.", 400);
        }
        String branche = r.champ("Branche");
        String sujet = branche == null || branche.isEmpty() ? "" : " au sujet de votre devis " + famille(branche).toLowerCase(Locale.ROOT);
        r.client.withArray("Rappels").addObject().put("Nom", nom).put("Telephone", tel).put("Branche", branche).put("Date", aujourdhui());
        return TextNode.valueOf("Merci " + nom.trim() + ", un conseiller vous rappellera au " + tel + sujet + ".");
    }

    // --- règles et outils

    /** The IBAN's mod-97 check and the BIC's format; null when both pass, else the message. */
    static String erreurIbanBic(String bic, String iban) {
        String i = iban == null ? "" : iban.replaceAll("\\s", "").toUpperCase(Locale.ROOT);
        if (!i.matches("[A-Z]{2}\\d{2}[A-Z0-9]{11,30}")) {
            return "L'IBAN saisi n'est pas valide.";
        }
        int reste = 0;
        for (char ch : (i.substring(4) + i.substring(0, 4)).toCharArray()) {
            int v = Character.digit(ch, 36);
            reste = (v < 10 ? reste * 10 + v : reste * 100 + v) % 97;
        }
        if (reste != 1) {
            return "L'IBAN saisi n'est pas valide.";
        }
        String b = bic == null ? "" : bic.replaceAll("\\s", "").toUpperCase(Locale.ROOT);
        return b.matches("[A-Z]{4}[A-Z]{2}[A-Z0-9]{2}([A-Z0-9]{3})?") ? null : "Le BIC saisi n'est pas valide.";
    }

    /** French plates: AB-123-CD (SIV) or 1234 AB 56 (FNI). */
    static boolean immatriculationValide(String immat) {
        String p = immat == null ? "" : immat.toUpperCase(Locale.ROOT).trim();
        String siv = p.replaceAll("[\\s-]", "");
        if (siv.matches("[A-HJ-NP-TV-Z]{2}\\d{3}[A-HJ-NP-TV-Z]{2}")) {
            return !siv.startsWith("SS") && !siv.endsWith("SS") && !siv.substring(2, 5).equals("000");
        }
        return p.matches("\\d{1,4}[\\s-]?[A-Z]{2,3}[\\s-]?(0[1-9]|[1-8]\\d|9[0-5]|2A|2B|97[1-6])");
    }

    private static void refuserSi(String msg) {
        if (msg != null) {
            throw new Refus(msg, 400);
        }
    }

    private static String normaliser(String branche) {
        return branche.replace('-', '_').toUpperCase(Locale.ROOT);
    }

    /** The family whose lists, offers and services a branch shares. */
    private static String famille(String branche) {
        String b = normaliser(String.valueOf(branche));
        switch (b) {
            case "AUTO": case "VSP": return "AUTO";
            case "MOTO": case "CYCLO": case "SCOOTER": return "MOTO";
            case "MRH": case "CHIEN_CHAT": case "SANTE": case "CCAR": return b;
            default: throw new Refus("Branche inconnue : " + branche + ".", 400);
        }
    }

    /** A quote takes effect from today to 90 days on. */
    private static LocalDate effetMin() {
        return LocalDate.now();
    }

    private static LocalDate effetMax() {
        return LocalDate.now().plusDays(90);
    }

    private List<String> lignes(JsonNode c) {
        List<String> l = new ArrayList<>();
        JsonNode s = c.path("Souscripteur");
        l.add("Référence " + c.path("Ref_contrat").asText() + " - " + c.path("Branche").asText()
                + " - " + c.path("Produit").asText() + " - formule " + c.path("Formule").asText());
        l.add("Souscripteur : " + s.path("Prenom").asText() + " " + s.path("Nom").asText());
        if (c.has("Marque")) {
            l.add("Véhicule : " + c.path("Marque").asText() + " " + c.path("Modele").asText() + " " + c.path("Immatriculation").asText());
        }
        if (c.has("Type_habitation")) {
            l.add("Habitation : " + c.path("Type_habitation").asText() + ", " + c.path("Code_postal").asText() + " " + c.path("Commune").asText());
        }
        if (c.has("Espece")) {
            l.add("Animal : " + c.path("Espece").asText() + " " + c.path("Nom").asText() + " (" + c.path("Race").asText() + ")");
        }
        l.add("Date d'effet : " + c.path("Date_effet").asText(JJ_MM_AAAA.format(effetMin())));
        l.add("Cotisation annuelle : " + euros(c.path("Montant").asDouble()) + (c.has("Mode_paiement")
                ? " - " + c.path("Fractionnement").asText() + " par " + c.path("Mode_paiement").asText().toLowerCase(Locale.ROOT) : ""));
        for (JsonNode g : c.path("Garanties")) {
            l.add("Garantie : " + g.path("Libelle").asText() + " (plafond " + euros(g.path("Plafond").asDouble()) + ")");
        }
        return l;
    }

    private TextNode url(Backend.Requete r, String nom, Supplier<byte[]> contenu) {
        String chemin = "/fichiers/" + cle().substring(0, 16) + "/" + nom.replaceAll("[^A-Za-z0-9._-]", "_");
        fichiers.put(chemin, contenu);
        return TextNode.valueOf(r.base + chemin);
    }

    /** What the server keeps of the client with this login, as JSON (read by the tests). */
    synchronized String client(String login) {
        ObjectNode c = clientOu(x -> x.path("Login").asText().equalsIgnoreCase(login));
        return c == null ? null : c.toString();
    }

    private ObjectNode clientOu(Predicate<ObjectNode> test) {
        for (JsonNode c : donnees.withArray("Clients")) {
            if (test.test((ObjectNode) c)) {
                return (ObjectNode) c;
            }
        }
        return null;
    }

    private static String id(JsonNode client) {
        return client.path("InfosPerso").path("Id").asText();
    }

    private String numero() {
        int n = donnees.path("ProchainNumero").asInt();
        donnees.put("ProchainNumero", n + 1);
        return String.valueOf(n);
    }

    private String cle() {
        byte[] b = new byte[24];
        hasard.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String aujourdhui() {
        return JJ_MM_AAAA.format(LocalDate.now());
    }

    private static String euros(double montant) {
        return String.format(Locale.FRANCE, "%,.2f €", montant).replace('\u202f', ' ').replace('\u00a0', ' ');
    }
}
