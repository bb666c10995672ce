/*
 * Stores four values as strings from ObjectSerializer.serialize in a Robolectric SharedPreferences
 * file, reads each back with deserialize and checks key fields. The values are a user, a map of
 * Assisteur by branch key, a list of paths holding an empty string and a list of photo pieces. The
 * last check shows how an absent key is handled: the default passed to getString is itself a
 * serialized empty list, so deserialize gets a string rather than null.
 */
package fr.evbelix.assurone_android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.evbelix.assurone_android.model.Assisteur;
import fr.evbelix.assurone_android.model.PiecesJustificativesToUpload;
import fr.evbelix.assurone_android.model.User;

/** What Utils keeps in SharedPreferences comes back as it was saved, and an absent key gives the default. */
@RunWith(RobolectricTestRunner.class)
public class ObjectSerializerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void valuesSurviveSharedPreferences() throws Exception {
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("test", 0);
        HashMap<String, Assisteur> assisteurs = new HashMap<>();
        assisteurs.put("AUTO", new Assisteur("Assist", "1 rue A", null, "75001", "Paris", "0100000000"));
        List<PiecesJustificativesToUpload> pieces = new ArrayList<>();
        pieces.add(new PiecesJustificativesToUpload("/data/IMG_20260101_120000.jpg"));
        // commit writes synchronously, so the reads below see every value.
        settings.edit()
                .putString("user", ObjectSerializer.serialize(new User("U1", 1, "Dupont", "Marie", "m@d.fr", null, null, null, null, "01000", "France")))
                .putString("assisteurs", ObjectSerializer.serialize(assisteurs))
                .putString("photos", ObjectSerializer.serialize(new ArrayList<>(Arrays.asList("/a.jpg", ""))))
                .putString("pieces", ObjectSerializer.serialize((ArrayList<PiecesJustificativesToUpload>) pieces))
                .commit();

        User user = (User) ObjectSerializer.deserialize(settings.getString("user", null));
        assertEquals("U1", user.getIdUser());
        assertEquals("Dupont", user.getNom());
        assertEquals("01000", user.getCodePostal());
        HashMap<String, Assisteur> assisteursLus = (HashMap<String, Assisteur>) ObjectSerializer.deserialize(settings.getString("assisteurs", null));
        assertEquals("0100000000", assisteursLus.get("AUTO").getTelephone());
        // The empty string must come back as its own element; List equality compares elements in
        // order, so the deserialized ArrayList equals Arrays.asList.
        assertEquals(Arrays.asList("/a.jpg", ""), ObjectSerializer.deserialize(settings.getString("photos", null)));
        List<PiecesJustificativesToUpload> piecesLues = (List<PiecesJustificativesToUpload>) ObjectSerializer.deserialize(settings.getString("pieces", null));
        assertEquals("/data/IMG_20260101_120000.jpg", piecesLues.get(0).getPicturePath());

        // The absent key returns the serialized empty ArrayList given as default, which
        // deserializes to an empty list.
        Object absent = ObjectSerializer.deserialize(settings.getString("absent", ObjectSerializer.serialize(new ArrayList<>())));
        assertTrue(((List<?>) absent).isEmpty());
    }
}
