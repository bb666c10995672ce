package fr.evbelix.assurone_android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Starts the app's screens as the system would, waits for their work and reads what they show. */
public final class Ecrans {

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLEURS = new WeakHashMap<>();

    private Ecrans() {
    }

    /** Starts the launcher activity the manifest declares. */
    public static Activity lancer() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        return demarrer(main.setClassName(app, info.activityInfo.name));
    }

    /** Starts the screen the app asked for last, as the system would. */
    public static Activity suivant() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            fail("no screen was started");
        }
        return demarrer(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity demarrer(Intent intent) {
        try {
            Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controleur = Robolectric.buildActivity(classe, intent).setup();
            CONTROLEURS.put(controleur.get(), controleur);
            attendre(() -> true);
            return controleur.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen (started here) comes back to the front after a screen it opened has closed. */
    public static void revenir(Activity activity) {
        CONTROLEURS.get(activity).pause().stop().restart().resume();
        attendre(() -> true);
    }

    /** The seeded client of stubs/server/donnees.json. */
    public static final String LOGIN = "jean.dupont@example.fr";
    public static final String MOT_DE_PASSE = "Lilas2024";

    /**
     * Logs in as a user would, on the Login screen opened for targetPage (extras as the app puts
     * them), and returns the screen it opens.
     */
    public static Activity seConnecter(Intent login) {
        return seConnecter(login, LOGIN, MOT_DE_PASSE);
    }

    /** The same, as another client of the data file. */
    public static Activity seConnecter(Intent login, String identifiant, String motDePasse) {
        Activity activity = demarrer(login.setClassName(RuntimeEnvironment.getApplication(),
                "fr.evbelix.assurone_android.activity.connexion.LoginActivity_"));
        ((TextView) activity.findViewById(R.id.idField)).setText(identifiant);
        ((TextView) activity.findViewById(R.id.passField)).setText(motDePasse);
        activity.findViewById(R.id.buttonConnexion).performClick();
        // redirection() finishes Login just before the target is started, on the background thread
        attendre(() -> activity.isFinishing() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return suivant();
    }

    /** Puts the device's network up or down and sends the sticky connectivity broadcast, as the system does. */
    public static void reseau(boolean connecte) {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo info = ShadowNetworkInfo.newInstance(connecte ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connecte ? State.CONNECTED : State.DISCONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        attendre(() -> true);
    }

    /**
     * Runs the main looper until the condition holds (background work and UI posts), 15 s at most.
     * A condition that throws (a view not there yet) does not hold yet.
     */
    public static void attendre(BooleanSupplier condition) {
        long fin = System.nanoTime() + 15_000_000_000L;
        RuntimeException derniere = null;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                derniere = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.nanoTime() < fin);
        throw new AssertionError("condition not reached", derniere);
    }

    /** Plays the screen's animations (smooth scrolls, sliding panels): a second of frames, drawn as the clock advances. */
    public static void animer(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /** The texts of the shown TextViews (buttons included), in view order. */
    public static List<String> textes(Activity activity) {
        List<String> textes = new ArrayList<>();
        ajouterTextes(activity.getWindow().getDecorView(), textes);
        return textes;
    }

    private static void ajouterTextes(View v, List<String> textes) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            textes.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ajouterTextes(((ViewGroup) v).getChildAt(i), textes);
            }
        }
    }

    /** The text of the last toast shown (the app's own toasts carry it in their view), or null. */
    public static String dernierToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Draws the screen into target/screenshots/nom.png and returns the file. */
    public static File capture(Activity activity, String nom) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/" + nom + ".png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
