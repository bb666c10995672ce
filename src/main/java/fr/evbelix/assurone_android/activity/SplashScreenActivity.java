package fr.evbelix.assurone_android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Ecran de lancement : ouvre l'accueil en lui signalant qu'il vient du splash screen, puis se ferme.
 */
public class SplashScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, HomeActivity_.class);
        intent.putExtra("bySplashScreen", true);
        startActivity(intent);
        finish();
    }
}
