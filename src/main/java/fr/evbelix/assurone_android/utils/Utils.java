/*
 * Persists the app's session and cached data in one private SharedPreferences file named after the
 * application package, and adds a few device and network helpers. The one instance comes from
 * getInstance, which fixes the file name on its first call and rebinds the context on every call,
 * so each instance method reads and writes that same file through whichever context was passed
 * last. Scalar values use typed getters and putters, while users, maps and lists are turned into
 * strings by ObjectSerializer and read back with an empty default. disconnect and refreshToken
 * combine these accessors to end or renew a session, and downloadFile fetches a remote file to
 * local storage.
 */
package fr.evbelix.assurone_android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.model.Assisteur;
import fr.evbelix.assurone_android.model.Authentification;
import fr.evbelix.assurone_android.model.DocumentSaved;
import fr.evbelix.assurone_android.model.PiecesJustificativesToUpload;
import fr.evbelix.assurone_android.model.Souscription;
import fr.evbelix.assurone_android.model.User;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil;
import fr.evbelix.assurone_android.rest.exception.RestCustomException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

/**
 * Instance methods depend on the context set by getInstance, and static saveWsVersion depends on
 * SHARED_PREF_FILE, so getInstance must have run at least once before either is used.
 */
public class Utils {

    /**
     * Tag
     */
    private static final String TAG = Utils.class.getSimpleName();

    /**
     * These hold the same strings as the TYPE_DOCUMENTS_CONTRAT_PHOTOS constants below, so either
     * name matches the same value in comparisons.
     */
    public static final String PHOTOS_VEHICULE = "photos_vehicule";
    public static final String PHOTOS_PIECES = "photos_pieces";

    public static final String TYPE_DOCUMENTS_CONTRAT_PHOTOS_VEHICULE = "photos_vehicule";
    public static final String TYPE_DOCUMENTS_CONTRAT_PHOTOS_PIECES = "photos_pieces";
    public static final String TYPE_DOCUMENTS_CONTRAT_ECHEANCE = "avis_echeance";

    /**
     * Arguments
     */
    public static final String ARG_TOKEN = "tokenWebService";
    /**
     * Preference keys: each getter and saver pair below reads and writes one of these keys in the
     * shared file, and renaming a key string makes already stored values unreachable.
     */
    public static final String ARG_REFRESH_TOKEN = "refreshTokenWebService";
    public static final String ARG_MEMORY_LOGIN = "memoryLogin";
    public static final String ARG_IDENTIFIANT = "identifiant";

    public static final String ARG_PIECE_JUSTIFICATIVE_TO_UPLOAD = "piecesJustificativesToUpload";
    public static final String ARG_PASS = "password";
    public static final String ARG_ID_CLIENT = "idClient";
    public static final String ARG_PUSH_ID = "pushId";
    public static final String ARG_USER = "userConnected";
    public static final String ARG_ASSISTEURS_BRANCHE = "assisteursBranche";
	/**
	 * ARG_TMP_LIST_PHOTOS_SOUSCRIPTION holds the same key string, so both names address one stored
	 * entry.
	 */
	public static final String ARG_TMP_LIST_PHOTOS = "tmpListPhotos";
	private static final String ARG_TMP_LIST_PHOTOS_SOUSCRIPTION = "tmpListPhotos";
	/**
	 * The constant ARG_HOME_LIST_NAME holds the string "homeListImage" and ARG_HOME_LIST_IMG holds
	 * "homeListName". Every accessor goes through the constants, so each list is read from the key
	 * it was written to.
	 */
	public static final String ARG_HOME_LIST_NAME = "homeListImage";
	public static final String ARG_HOME_LIST_IMG = "homeListName";
    public static final String ARG_MODE_OPERATOIRE = "modeOperatoire";
    public static final String ARG_MODE_OPERATOIRE_PIECE = "modeOperatoirePiece";
    public static final String ARG_LAST_SYNC_DATE = "lastSyncDate";
    private static final String ARG_SOUSCRIPTION = "souscriptionSaved";
    private static final String ARG_LIST_SOUSCRIPTION = "souscriptionListSaved";
    private static final String ARG_IS_PAYBOX_SUCCESS = "isPayboxSuccess";
    public static final String ARG_WS_VERSION = "wsVersion";
    public static final String ARG_DOCUMENTS_SAVED = "documentsSaved";

    /**
     * Milliseconds in a week: 7 × 24 × 60 × 60 × 1000 = 604,800,000. This is computed in int
     * arithmetic, stays below the int maximum of 2,147,483,647, and is then widened to long.
     */
    public static final long SEVEN_DAYS = 7 * 24 * 60 * 60 * 1000;

    /**
     * Lazily created shared instance. Its context field is overwritten on each getInstance call
     * rather than kept from the first.
     */
    private static Utils utils;
    private Context context;

    private Utils() {
    }

    /**
     * Retourne l'instance unique
     *
     * @param context Contexte applicatif
     * @return instance de Utils
     */
    public static Utils getInstance(Context context) {
        // The file name is taken once, from the application context's package name, when the
        // instance is first built.
        if (utils == null) {
            SHARED_PREF_FILE = context.getApplicationContext().getPackageName();
            utils = new Utils();
        }
        // Later instance methods act through this most recent context. If an Activity is passed,
        // it stays referenced from the static instance until another call replaces it.
        utils.context = context;
        return utils;
    }

    /**
     * Nom du fichier contenant les parametres de shared Preferences
     */
    private static String SHARED_PREF_FILE = null;

    /**
     * Removes every key in the file. commit writes synchronously, so the clear has finished before
     * disconnect saves back the values it keeps.
     */
    public void clearAll() {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        settings.edit().clear().commit();
    }

    public String getAndroidId() {
        // ANDROID_ID is read from secure settings on each call and is not cached.
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns null when no version has been saved yet.
     */
    public String getWsVersion() {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        return settings.getString(Utils.ARG_WS_VERSION, null);
    }

    /**
     * Uses the context passed in, but still relies on SHARED_PREF_FILE having been set by an
     * earlier getInstance call.
     */
    public static void saveWsVersion(Context context, String wsVersion) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        Editor editor = settings.edit();
        editor.putString(Utils.ARG_WS_VERSION, wsVersion);
        editor.apply();
    }

    /**
     * Stored as epoch milliseconds. date must be non-null because getTime is called on it.
     */
    public void saveLastSyncDate(Date date) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        Editor editor = settings.edit();
        editor.putLong(Utils.ARG_LAST_SYNC_DATE, date.getTime());
        editor.apply();
    }

    public Date getLastSyncDate() {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        // A missing entry defaults to 0, giving a Date at epoch zero rather than null, so any real
        // sync time compares as later.
        return new Date(settings.getLong(Utils.ARG_LAST_SYNC_DATE, 0));
    }

    /**
     * Both operating-mode flags default to false until something is saved.
     */
    public boolean getModeOperatoire() {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        return settings.getBoolean(Utils.ARG_MODE_OPERATOIRE, false);
    }

    public void saveModeOperatoire(boolean modeOp) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        Editor editor = settings.edit();
        editor.putBoolean(Utils.ARG_MODE_OPERATOIRE, modeOp);
        editor.apply();
    }

    public boolean getModeOperatoirePiece() {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        return settings.getBoolean(Utils.ARG_MODE_OPERATOIRE_PIECE, false);
    }

    public void saveModeOperatoirePiece(boolean modeOp) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        Editor editor = settings.edit();
        editor.putBoolean(Utils.ARG_MODE_OPERATOIRE_PIECE, modeOp);
        editor.apply();
    }

    //Paybox

    public boolean isPayboxSuccess() {
        // Defaults to false until saveIsPayboxSuccess stores a value.
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        return settings.getBoolean(Utils.ARG_IS_PAYBOX_SUCCESS, false);
    }

    public void saveIsPayboxSuccess(boolean modeOp) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        Editor editor = settings.edit();
        editor.putBoolean(Utils.ARG_IS_PAYBOX_SUCCESS, modeOp);
        editor.apply();
    }

    /**
     * Returns null when no login is stored, and isConnected treats that as not connected.
     */
    public String getIdentifiant() {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        return settings.getString(Utils.ARG_IDENTIFIANT, null);
    }

    public void saveIdentifiant(String identifiant) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        Editor editor = settings.edit();
        editor.putString(Utils.ARG_IDENTIFIANT, identifiant);
        editor.apply();
    }

    /**
     * Returns null when no password is stored; isConnected also requires this value.
     */
    public String getPass() {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        return settings.getString(Utils.ARG_PASS, null);
    }

    public void savePass(String pass) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        Editor editor = settings.edit();
        editor.putString(Utils.ARG_PASS, pass);
        editor.apply();
    }

    public String getIdClient() {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        return settings.getString(Utils.ARG_ID_CLIENT, null);
    }

    public void saveIdClient(String idClient) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        Editor editor = settings.edit();
        editor.putString(Utils.ARG_ID_CLIENT, idClient);
        editor.apply();
    }

    /**
     * Returns null until savePushID has run.
     */
    public String getPushId() {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        return settings.getString(Utils.ARG_PUSH_ID, null);
    }

    public void savePushID(String pushId) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        Editor editor = settings.edit();
        editor.putString(Utils.ARG_PUSH_ID, pushId);
        editor.apply();
    }

    public String getToken() {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        // Unlike the other string getters, a missing token gives an empty string rather than null.
        // refreshToken sends this value as the Authorization header.
        return (settings == null) ? "" : settings.getString(Utils.ARG_TOKEN, "");
    }

    public void saveToken(String token) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        Editor editor = settings.edit();
        editor.putString(Utils.ARG_TOKEN, token);
        editor.apply();
    }

    public String getRefreshToken() {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        // Returns null when absent; refreshToken passes it unchanged to getNewTokens.
        return settings.getString(Utils.ARG_REFRESH_TOKEN, null);
    }

    public void saveRefreshToken(String refreshToken) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        Editor editor = settings.edit();
        editor.putString(Utils.ARG_REFRESH_TOKEN, refreshToken);
        editor.apply();
    }

    /**
     * disconnect reads this flag to decide whether the login survives a logout.
     */
    public boolean isMemoryLogin() {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        return settings.getBoolean(Utils.ARG_MEMORY_LOGIN, false);
    }

    public void saveMemoryLogin(boolean isMemoryLogin) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        Editor editor = settings.edit();
        editor.putBoolean(Utils.ARG_MEMORY_LOGIN, isMemoryLogin);
        editor.apply();
    }

    public void saveUser(User user) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        Editor editor = settings.edit();
        try {
            // apply is inside the try, so if serialization throws, nothing is written and the
            // previously stored user remains.
            editor.putString(Utils.ARG_USER, ObjectSerializer.serialize(user));
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public User getUser() {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        User user = new User();
        try {
            // The default is a serialized empty User, so a missing entry yields a fresh User. A
            // failed read also falls back to the User created just above.
            user = (User) ObjectSerializer.deserialize(settings.getString(Utils.ARG_USER, ObjectSerializer.serialize(new User())));
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return user;
    }

    public HashMap<String, Assisteur> getListAssisteurs() {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        HashMap<String, Assisteur> listAssisteurs = new HashMap<>();
        try {
            // A missing key deserializes to an empty map, and a failed read keeps the empty map
            // from above. The cast is unchecked, so entry types are only checked when the entries
            // are used.
            listAssisteurs = (HashMap<String, Assisteur>)
                    ObjectSerializer.deserialize(settings.getString(Utils.ARG_ASSISTEURS_BRANCHE, ObjectSerializer.serialize(new HashMap<>())));
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return listAssisteurs;
    }

    public void saveListAssisteurs(HashMap<String, Assisteur> listAssisteurs) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        Editor editor = settings.edit();
        try {
            editor.putString(Utils.ARG_ASSISTEURS_BRANCHE, ObjectSerializer.serialize(listAssisteurs));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // apply runs even if serialization failed. In that case the editor has no pending change
        // and the old map stays stored.
        editor.apply();
    }

    public ArrayList<String> getTmpListPhotos() {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        ArrayList<String> listPhotos = new ArrayList<>();
        try {
            // A missing entry or a failed read returns an empty list.
            listPhotos = (ArrayList<String>) ObjectSerializer.deserialize(settings.getString(Utils.ARG_TMP_LIST_PHOTOS, ObjectSerializer.serialize(new ArrayList<>())));
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return listPhotos;
    }

    public void saveTmpListPhotos(ArrayList<String> listeImages) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        Editor editor = settings.edit();
        try {
            // apply is inside the try, so a serialization failure writes nothing.
            editor.putString(Utils.ARG_TMP_LIST_PHOTOS, ObjectSerializer.serialize(listeImages));
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	public ArrayList<String> getHomeListName() {
		SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
		ArrayList<String> listName = new ArrayList<>();
		try {
			// Reads the entry under ARG_HOME_LIST_NAME; absent or unreadable data gives an empty
			// list.
			listName = (ArrayList<String>) ObjectSerializer.deserialize(settings.getString(Utils.ARG_HOME_LIST_NAME, ObjectSerializer.serialize(new ArrayList<>())));
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
		}
		return listName;
	}

	public void saveHomeListName(ArrayList<String> listName) {
		SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
		Editor editor = settings.edit();
		try {
			editor.putString(Utils.ARG_HOME_LIST_NAME, ObjectSerializer.serialize(listName));
			editor.apply();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<String> getHomeListImage() {
		SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
		ArrayList<String> listName = new ArrayList<>();
		try {
			// Same pattern as getHomeListName, but under ARG_HOME_LIST_IMG.
			listName = (ArrayList<String>) ObjectSerializer.deserialize(settings.getString(Utils.ARG_HOME_LIST_IMG, ObjectSerializer.serialize(new ArrayList<>())));
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
		}
		return listName;
	}

	public void saveHomeListImage(ArrayList<String> listImage) {
		SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
		Editor editor = settings.edit();
		try {
			editor.putString(Utils.ARG_HOME_LIST_IMG, ObjectSerializer.serialize(listImage));
			editor.apply();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    public HashMap<String, Souscription> getListSouscriptions() {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        HashMap<String, Souscription> listSouscription = new HashMap<>();
        try {
            // Missing or unreadable data gives an empty map.
            listSouscription = (HashMap<String, Souscription>)
                    ObjectSerializer.deserialize(settings.getString(Utils.ARG_LIST_SOUSCRIPTION, ObjectSerializer.serialize(new HashMap<>())));
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return listSouscription;
    }

    public void saveListSouscriptions(HashMap<String, Souscription> listSouscriptions) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        Editor editor = settings.edit();
        try {
            editor.putString(Utils.ARG_LIST_SOUSCRIPTION, ObjectSerializer.serialize(listSouscriptions));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // As in saveListAssisteurs, apply runs whether or not serialization succeeded.
        editor.apply();
    }
	
	/**
	 * Is connected
	 *
	 * @return <code>true</code> if connected, <code>false</code> if not
	 */
	public Boolean isConnected() {
		// Both the identifiant and the password must be stored. After a disconnect with memory
		// login, only the identifiant is restored, so this returns false.
		return ((getIdentifiant() != null) && (getPass() != null));
	}

    /**
     * Disconnect routine
     */
    public void disconnect() {
        // These values are read before clearAll because clearing wipes them.
        String login = getIdentifiant();
        boolean isMemory = isMemoryLogin();
        ArrayList<String> homeListImage = getHomeListImage();
        ArrayList<String> homeListName = getHomeListName();
        clearAll();
        // Local Realm data is cleared along with the preferences.
        RealmDB.clearRealm();
        // With memory login on, the flag and the identifiant are written back, but the password is
        // not.
        if (isMemory) {
            saveMemoryLogin(isMemory);
            saveIdentifiant(login);
        }
        // The home lists are restored whatever the memory-login flag says.
        saveHomeListImage(homeListImage);
        saveHomeListName(homeListName);
    }

    /**
     * Masquage de l'iban
     *
     * @param iban
     * @return iban masque
     */
    public String ibanMask(String iban) {
        // Builds the result one character at a time: the first four and last three characters stay
        // visible, the rest become '*', and a space follows every fourth position counted from the
        // start. Example "FR7612345678" (12 characters): indices 0–3 give "FR76 ", indices 4–8
        // give "**** *", and indices 9–11 give "678 ". The result is "FR76 **** *678 ", with a
        // trailing space because 12 is a multiple of 4. A null iban throws.
        String ibanMask = "";
        for (int i = 0; i < iban.length(); i++) {
            // The bound i < length − 3 keeps the last three characters visible. For a length of 7
            // or less no index meets both bounds, so nothing is masked.
            if (i>=4 && i < iban.length() - 3) {
                ibanMask += "*";
                if ((i + 1) % 4 == 0) {
                    ibanMask += " ";
                }
            } else {
                // substring(i, i+1) is the single character at position i.
                if (((i + 1) % 4) == 0)
                    ibanMask += iban.substring(i,i+1) + " ";
                else
                    ibanMask += iban.substring(i,i+1);
            }
        }

        return ibanMask;
    }

    /**
     * Sets a JSON content type and the current token as Authorization, then asks for new tokens
     * using the stored refresh token. On success it saves both tokens and returns "OK". Otherwise
     * it returns a message to show: the response's error text, an exception message, or the
     * disconnected string resource.
     */
    public String refreshToken(Activity activity, Context context, AssurOneRestUtil restServiceUtil) {
        String toastText = "";
        try {
            restServiceUtil.getRestService().setHeader("Content-Type", "application/json");
            restServiceUtil.getRestService().setHeader("Authorization", getToken());
            Authentification.Rauthentification rnewToken = restServiceUtil.getRestService().getNewTokens(getRefreshToken());
            Authentification authent = rnewToken.getResultat();
            // When the result is null, the error message carried by the response is returned
            // instead.
            if (authent != null) {
                // Both tokens are replaced together, so the stored pair stays matched.
                saveToken(authent.getToken());
                saveRefreshToken(authent.getRefreshToken());
                toastText = "OK";
                Log.d(TAG, "refreshToken OK");
            } else {
                toastText = rnewToken.getErreur().getMsg();
            }
        } catch (ResourceAccessException | HttpServerErrorException e) {
            toastText = e.getMessage();
        } catch (RestCustomException e) {
            // An unauthorized status ends the session: preferences and Realm are cleared, the
            // activity is finished, and the localized disconnected text is returned. Any other
            // status returns the exception message.
            if (e.getStatus().value() == HttpStatus.UNAUTHORIZED.value()) {
                disconnect();
                activity.finish();
                toastText = activity.getString(R.string.disconnected);
            } else {
                toastText = e.getMessage();
            }
        } catch (HttpClientErrorException e) {
            toastText = e.getMessage();
        }

        return toastText;
    }

    /**
     * Copies the remote content into the File passed as directory, which is the destination file
     * itself. FileUtils.copyURLToFile creates missing parent folders and overwrites an existing
     * file. Each exception is only printed, so the caller gets no signal that the download failed.
     */
    public static void downloadFile(String url1, File directory) {
        try {
            URL url = new URL(url1);
            // The multi-argument URI constructor percent-encodes characters not allowed in a URI.
            // For example, the path "/docs/avis echeance.pdf" becomes "/docs/avis%20echeance.pdf".
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();
            FileUtils.copyURLToFile(url, directory);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing or unreadable data gives an empty list.
     */
    public List<DocumentSaved> getListDocumentsSaved() {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        List<DocumentSaved> listDoc = new ArrayList<>();
        try {
            listDoc = (List<DocumentSaved>)
                    ObjectSerializer.deserialize(settings.getString(Utils.ARG_DOCUMENTS_SAVED, ObjectSerializer.serialize(new ArrayList<>())));
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return listDoc;
    }

    public void saveListDocumentsSaved(List<DocumentSaved> listDoc) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        Editor editor = settings.edit();
        try {
            // listDoc must be a Serializable implementation such as ArrayList; otherwise the cast
            // throws ClassCastException.
            editor.putString(Utils.ARG_DOCUMENTS_SAVED, ObjectSerializer.serialize((Serializable) listDoc));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // apply runs even when serialization fails, leaving the previous value stored.
        editor.apply();
    }

    public List<PiecesJustificativesToUpload> getListPiecesJustificativesToUpload() {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        List<PiecesJustificativesToUpload> listPieces = new ArrayList<>();
        try {
            // A missing entry or a failed read gives an empty list.
            listPieces = (List<PiecesJustificativesToUpload>) ObjectSerializer.deserialize(settings.getString(Utils.ARG_PIECE_JUSTIFICATIVE_TO_UPLOAD, ObjectSerializer.serialize(new ArrayList<>())));
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return listPieces;
    }

    public void saveListPiecesJustificativesToUpload(List<PiecesJustificativesToUpload> list) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_FILE, 0);
        Editor editor = settings.edit();
        try {
            // list must be Serializable (an ArrayList is), or the cast throws ClassCastException.
            editor.putString(Utils.ARG_PIECE_JUSTIFICATIVE_TO_UPLOAD, ObjectSerializer.serialize((Serializable) list));
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    public boolean cameraDetected() {
        // FEATURE_CAMERA refers to the back-facing camera, so a device with only a front camera
        // reports false.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Exposes the same file the accessors use, for callers that need keys not wrapped here.
     */
    public SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(SHARED_PREF_FILE, 0);
    }
}
