/*
 * Shows a long toast whose view is white, centred text on a rounded background. The background is
 * tinted with one of three fixed colours, one public method per colour.
 */
package fr.evbelix.assurone_android.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast aux couleurs d'erreur, de succès ou d'information.
 */
public class ToastCustom {

    /**
     * Opaque colours packed as ints by Color.rgb; show paints the chosen one as the background.
     */
    private static final int COULEUR_ERREUR = Color.rgb(0xC6, 0x28, 0x28);
    private static final int COULEUR_SUCCES = Color.rgb(0x2E, 0x7D, 0x32);
    private static final int COULEUR_INFO = Color.rgb(0x42, 0x42, 0x42);

    /**
     * Fallback used by show when no activity is passed.
     */
    private Context context;

    public ToastCustom(Context context) {
        this.context = context;
    }

    public void toastError(String message, Activity activity) {
        show(message, activity, COULEUR_ERREUR);
    }

    public void toastSuccess(String message, Activity activity) {
        show(message, activity, COULEUR_SUCCES);
    }

    public void toastInfo(String message, Activity activity) {
        show(message, activity, COULEUR_INFO);
    }

    private void show(String message, Activity activity, int couleur) {
        // La vue prend le thème de l'activité ; sans activité, celui du contexte reçu
        Context ctx = activity != null ? activity : context;
        // ctx must not be null here, so callers need either an activity or a constructor context.
        // Sizes are in dp times density: at density 2.0 the padding is 24 px vertically, 48 px
        // horizontally, and the corner radius is 16 px.
        float density = ctx.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        GradientDrawable fond = new GradientDrawable();
        fond.setColor(couleur);
        fond.setCornerRadius(8 * density);

        TextView text = new TextView(ctx);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setPadding(padding * 2, padding, padding * 2, padding);
        text.setBackground(fond);

        // The toast itself takes the application context, while the text view built above keeps
        // ctx.
        Toast toast = new Toast(ctx.getApplicationContext());
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
