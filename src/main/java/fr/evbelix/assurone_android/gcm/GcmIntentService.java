package fr.evbelix.assurone_android.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.ContratActivity_;
import fr.evbelix.assurone_android.activity.HomeActivity_;
import fr.evbelix.assurone_android.activity.connexion.LoginActivity_;
import fr.evbelix.assurone_android.activity.sinistre.SinistreActivity_;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.Sinistre;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

/**
 * Classe responsable du traitement des notifications. Créé une nouvelle notification et l'envoie à la barre de notification en
 * appellant la méthode {@link #sendMessageNotification}.
 */
public class GcmIntentService extends IntentService {

    /**
     * Tag pour la notification.
     */
    public static final String TAG = "Notification service";
    /**
     * Identifiant de la notification.
     */
    public static final int NOTIFICATION_ID = 1;

    /**
     * Titre du message comporté par la notification.
     */
    static final String MESSAGE_TITRE = "titre";
    /**
     * Type du contrat de la notification.
     */
    static final String TYPE_P = "TYPE_P";
    /**
     * Identifiant du contrat de la notification.
     */
    static final String CONTRAT_ID = "P_ID";

    /**
     * Assigned on each call to sendMessageNotification and read by both display methods, so it is
     * null until a data message has been handled.
     */
    private NotificationManager mNotificationManager;
    /**
     * Type de la notification.
     */
    private String type;

    /**
     * Constructeur.
     */
    public GcmIntentService() {
        // The name given to IntentService names its worker thread. Each intent is handled there,
        // one at a time and off the main thread, which is why the blocking REST calls below can
        // run here.
        super("GcmIntentService");
    }

    /**
     * Traite l'intent reçu par le service GCM.
     *
     * @param intent intent reçu
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // Type du message GCM reçu.
        String messageType = gcm.getMessageType(intent);

        // Only a GCM data message with a non-empty payload leads to a notification. An empty
        // bundle or any other message type goes straight to releasing the wake lock.
        if (!extras.isEmpty()) {
            // Si l'intent contient un message GCM, alors c'est un message
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                sendMessageNotification(extras);
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // On relache le wakelock pour que le téléphone puisse s'éteindre
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Envoie la nouvelle notification.
     *
     * @param extras nouvelle notification à afficher
     */
    private void sendMessageNotification(Bundle extras) {
        Log.d(TAG, "Preparing to send notification with message...: " + extras.toString());
        // displayNotification and displayNotificationError rely on this field, so they must run
        // after this line while the same intent is being handled.
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Kept in a field because goToContrat reads it again to choose between the Contrats and
        // devis endpoints.
        type = extras.getString(TYPE_P);

        HttpHeaders requestHeaders = new HttpHeaders();
        List<MediaType> acceptableMediaTypes = new ArrayList<>();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        requestHeaders.setAccept(acceptableMediaTypes);
        requestHeaders.set("Content-Type", "application/json");
        // The same headers serve every branch. Authorization carries the token currently held by
        // Utils.
        requestHeaders.set("Authorization", Utils.getInstance(getApplicationContext()).getToken());
        HttpEntity<Object> requestEntity = new HttpEntity<>(requestHeaders);

        if (type.equals("C") || type.equals("D")) {
            goToContrat(extras, requestEntity);
        } else if (type.equals("S")) {
            goToSinistre(extras, requestEntity);
        } else if (type.equals("I")) {
            Intent i = new Intent(this, HomeActivity_.class);
            i.putExtra("bySplashScreen", false);
            displayNotification(extras, i);
        }
    }

    /**
     * Construction et affichage de la notification dans la barre de notification à partir d'un message.
     *
     * @param extras message utilisé pour construire la notification
     * @param i      intent permettant d'être dirigé vers telle ou telle activité lors de l'activation de notification
     */
    public void displayNotification(Bundle extras, Intent i) {
        // FLAG_ONE_SHOT lets this pending intent fire only once, so a second tap on the same
        // notification launches nothing. FLAG_UPDATE_CURRENT gives it this message's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.notif)
                .setContentTitle("Notification").
                        setStyle(new NotificationCompat.BigTextStyle().bigText(extras.getString(MESSAGE_TITRE)))
                .setContentText(extras.getString(MESSAGE_TITRE)).setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setContentIntent(contentIntent);
        // Every notification uses the fixed NOTIFICATION_ID, so a new one replaces the one already
        // shown instead of stacking.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        Log.d(TAG, "Notification ID = " + NOTIFICATION_ID);
        Log.d(TAG, "Notification sent successfully.");
    }

    /**
     * Construction et affichage de la notification d'erreur dans la barre de notification.
     */
    public void displayNotificationError() {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.notif)
                .setContentTitle("Notification").
                        setStyle(new NotificationCompat.BigTextStyle().bigText("Erreur de notification"))
                .setContentText("Erreur de notification").setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND);
        // This uses the same fixed ID, so the error replaces whatever notification is shown. It
        // has no content intent, so a tap only dismisses it.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        Log.d(TAG, "Notification ID = " + NOTIFICATION_ID);
        Log.d(TAG, "Notification sent successfully.");
    }

    /**
     * Dispatch la notification sur les bonne activités en fonction du contrat.
     *
     * @param extras        message de la notification
     * @param requestEntity header de la requête HTTP
     */
    public void goToContrat(Bundle extras, HttpEntity<Object> requestEntity) {
        // This stays null on any failure, so the success block at the end runs only when a body
        // was received.
        Contrat.Rcontrat result = null;
        try {
            Map<String, Object> urlVariables = new HashMap<>();
            // The two entries fill the {ref_contrat} and {id_client} placeholders of the URI
            // template, and RestTemplate encodes them during expansion.
            urlVariables.put("ref_contrat", extras.getString(CONTRAT_ID));
            urlVariables.put("id_client", Utils.getInstance(getApplicationContext()).getIdClient());

            SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
            requestFactory.setChunkSize(1024);
            RestTemplate restTemplate = new RestTemplate(requestFactory);
            // The Jackson converter is appended so the JSON body maps onto Contrat.Rcontrat.
            restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
            ResponseEntity<Contrat.Rcontrat> response = null;
            // C reads from the Contrats endpoint and D from the devis endpoint. Both map onto the
            // same Rcontrat wrapper.
            if (type.equals("C")) {
                response = restTemplate.exchange("https://api.assureur.example/api/Contrats"
                                .concat("/GetContrat?ref_contrat={ref_contrat}&id_client={id_client}"),
                        HttpMethod.GET, requestEntity, Contrat.Rcontrat.class, urlVariables);
            } else if (type.equals("D")) {
                response = restTemplate.exchange("https://api.assureur.example/api/devis"
                                .concat("/GetDevis?ref_contrat={ref_contrat}&id_client={id_client}"),
                        HttpMethod.GET, requestEntity, Contrat.Rcontrat.class, urlVariables);
            }
            if (response != null) {
                result = response.getBody();
            }
        } catch (final HttpClientErrorException e) {
            // A 401 means the stored token was refused. The notification then opens the login
            // screen, passing along the target page and the contract number.
            if (e.getStatusCode().value() == HttpStatus.UNAUTHORIZED.value()) {
                Intent i = new Intent(this, LoginActivity_.class);
                i.putExtra("targetPage", "ContratActivity");
                i.putExtra("numContrat", extras.getString(CONTRAT_ID));
                displayNotification(extras, i);
            } else {
                // Any other 4xx here, and any other exception below, shows the generic error
                // notification. result stays null, so no second notification follows.
                Log.e(TAG, "erreur lors de l'appel rest", e);
                displayNotificationError();
            }
        } catch (Exception e) {
            Log.e(TAG, "erreur lors de l'appel rest", e);
            displayNotificationError();
        }
        // Success requires a body whose error message is null. The contract is then written to
        // Realm before the notification opens it.
        if (result != null && result.getErreur().getMsg() == null) {
            final Contrat contrat = result.getResultat();
            RealmDB.updateContratRealm(contrat);
            Intent i = ContratActivity_.getIntent(this, contrat.getRefContrat(), true);
            displayNotification(extras, i);
        }
    }

    /**
     * Dispatch la notification sur les bonne activités en fonction du sinistre.
     *
     * @param extras        message de la notification
     * @param requestEntity header de la requête HTTP
     */
    public void goToSinistre(Bundle extras, HttpEntity<Object> requestEntity) {
        Sinistre.Rsinistre result = null;
        try {
            Map<String, Object> urlVariables = new HashMap<>();
            // P_ID is used here as the claim id, not as a contract reference.
            urlVariables.put("id_sinistre", extras.getString(CONTRAT_ID));
            urlVariables.put("id_client", Utils.getInstance(getApplicationContext()).getIdClient());

            SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
            requestFactory.setChunkSize(1024);
            RestTemplate restTemplate = new RestTemplate(requestFactory);
            restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

            ResponseEntity<Sinistre.Rsinistre> response;
            response = restTemplate.exchange("https://api.assureur.example/api/Sinistres"
                            .concat("/GetSinistre?id_sinistre={id_sinistre}&id_client={id_client}"),
                    HttpMethod.GET, requestEntity, Sinistre.Rsinistre.class, urlVariables);
            result = response.getBody();
        } catch (final HttpClientErrorException e) {
            // On 401 the login screen receives SinistreActivity as target and the claim id under
            // ref_sinistre_notification, the same key SinistreActivity_ receives on success.
            if (e.getStatusCode().value() == HttpStatus.UNAUTHORIZED.value()) {
                Intent i = new Intent(this, LoginActivity_.class);
                i.putExtra("targetPage", "SinistreActivity");
                i.putExtra("ref_sinistre_notification", extras.getString(CONTRAT_ID));
                displayNotification(extras, i);
            } else {
                Log.e(TAG, "erreur lors de l'appel rest", e);
                displayNotificationError();
            }
        } catch (Exception e) {
            Log.e(TAG, "erreur lors de l'appel rest", e);
            displayNotificationError();
        }
        // On success the claim screen opens with its contract and claim references. Unlike the
        // contract branch, nothing is written to Realm here.
        if (result != null && result.getErreur().getMsg() == null) {
            final Sinistre sinistre = result.getResultat();
            Intent i = new Intent(this, SinistreActivity_.class);
            i.putExtra("ref_contrat", sinistre.getRefContrat());
            i.putExtra("ref_sinistre_notification", sinistre.getRefSinistre());
            displayNotification(extras, i);
        }
    }
}
