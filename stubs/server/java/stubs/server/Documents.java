/*
 * Part of the replacement for the app's back end: the files it serves at the URLs its answers
 * give (one-page PDFs written for each document, the help video, the payment pages).
 */
package stubs.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

final class Documents {

    private static final Charset WIN_ANSI = Charset.forName("windows-1252");

    private Documents() {
    }

    /** A one-page PDF: a title and lines of Helvetica text. */
    static byte[] pdf(String titre, List<String> lignes) {
        StringBuilder texte = new StringBuilder("BT /F1 16 Tf 50 790 Td (").append(echapper(titre)).append(") Tj /F1 11 Tf");
        for (String ligne : lignes) {
            texte.append(" 0 -22 Td (").append(echapper(ligne)).append(") Tj");
        }
        texte.append(" ET");
        byte[] flux = texte.toString().getBytes(WIN_ANSI);
        String[] objets = {
                "<</Type/Catalog/Pages 2 0 R>>",
                "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica/Encoding/WinAnsiEncoding>>",
                "<</Length " + flux.length + ">>\nstream\n"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ecrire(out, "%PDF-1.4\n");
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < objets.length; i++) {
            positions.add(out.size());
            ecrire(out, (i + 1) + " 0 obj\n" + objets[i]);
            if (i == objets.length - 1) {
                out.writeBytes(flux);
                ecrire(out, "\nendstream");
            }
            ecrire(out, "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objets.length + 1) + "\n0000000000 65535 f \n");
        for (int p : positions) {
            table.append(String.format("%010d 00000 n \n", p));
        }
        table.append("trailer\n<</Size ").append(objets.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(xref).append("\n%%EOF\n");
        ecrire(out, table.toString());
        return out.toByteArray();
    }

    private static String echapper(String s) {
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    private static void ecrire(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(WIN_ANSI));
    }

    /** A one-second MP4 of one Motion-JPEG frame (ftyp, mdat, moov). */
    static byte[] video() throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0, 102, 170));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        byte[] trame = jpeg.toByteArray();
        byte[] ftyp = boite("ftyp", octets("isom"), entiers(512), octets("isomiso2mp41"));
        byte[] mdat = boite("mdat", trame);
        int[] matrice = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        byte[] mvhd = boite("mvhd", entiers(0, 0, 0, 1000, 1000, 0x10000), court(0x100), new byte[10], entiers(matrice), new byte[24], entiers(2));
        byte[] tkhd = boite("tkhd", entiers(3, 0, 0, 1, 0, 1000), new byte[8], entiers(0, 0), entiers(matrice), entiers(64 << 16, 48 << 16));
        byte[] mdhd = boite("mdhd", entiers(0, 0, 0, 1000, 1000), court(0x55C4), court(0));
        byte[] hdlr = boite("hdlr", entiers(0, 0), octets("vide"), new byte[12], octets("VideoHandler\0"));
        byte[] entree = boite("jpeg", new byte[6], court(1), new byte[16], court(64), court(48), entiers(0x480000, 0x480000, 0),
                court(1), new byte[32], court(24), court(-1));
        byte[] stbl = boite("stbl", boite("stsd", entiers(0, 1), entree), boite("stts", entiers(0, 1, 1, 1000)),
                boite("stsc", entiers(0, 1, 1, 1, 1)), boite("stsz", entiers(0, 0, 1, trame.length)),
                boite("stco", entiers(0, 1, ftyp.length + 8)));
        byte[] minf = boite("minf", boite("vmhd", entiers(1, 0, 0)),
                boite("dinf", boite("dref", entiers(0, 1), boite("url ", entiers(1)))), stbl);
        byte[] moov = boite("moov", mvhd, boite("trak", tkhd, boite("mdia", mdhd, hdlr, minf)));
        return concat(ftyp, mdat, moov);
    }

    private static byte[] boite(String type, byte[]... contenus) {
        byte[] corps = concat(contenus);
        return concat(entiers(corps.length + 8), octets(type), corps);
    }

    private static byte[] entiers(int... valeurs) {
        ByteBuffer b = ByteBuffer.allocate(4 * valeurs.length);
        for (int v : valeurs) {
            b.putInt(v);
        }
        return b.array();
    }

    private static byte[] court(int v) {
        return new byte[] {(byte) (v >> 8), (byte) v};
    }

    private static byte[] octets(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] concat(byte[]... parties) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parties) {
            out.writeBytes(p);
        }
        return out.toByteArray();
    }

    /** The card payment page: its links lead to the return URL with r = o, r, a or e. */
    static byte[] pagePaiement(String base, String commande, String libelle, double montant) {
        String retour = base + "/paiement/retour?cmd=" + commande + "&r=";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Paiement</title></head><body>"
                + "<h1>Paiement par carte</h1><p>" + libelle + "</p><p>Montant : " + String.format(java.util.Locale.FRANCE, "%.2f", montant) + " €</p>"
                + "<p><a href=\"" + retour + "o\">Payer</a></p>"
                + "<p><a href=\"" + retour + "a\">Annuler</a></p>"
                + "<p><a href=\"" + retour + "r\">Carte refusée (essai)</a></p>"
                + "<p><a href=\"" + retour + "e\">Erreur technique (essai)</a></p></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    static byte[] pageRetour(String message) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Paiement</title></head><body><p>" + message
                + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
