/*
 * A compound header view that inflates a layout and fills it from a Contrat: a title line, a plate
 * number, a status label, a branch icon, an optional list title and an incoherence badge.
 * setValue, setValueWithListTitle and setValueWithColor all call setAllValue. setAllValue builds
 * the title for the contract's branch, picks a quote or contract drawable, then passes the texts
 * to setValues, where setText either fills each view or hides it. The badge starts hidden and
 * changes only through setIncoherenceValue, which uses the count from setNbIncoherence.
 */
package fr.evbelix.assurone_android.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.model.Branche;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.Piece;

import me.grantland.widget.AutofitHelper;

import org.springframework.util.StringUtils;

public class EnteteContrat extends LinearLayout {
    private TextView model;
    private TextView immatriculation;
    private TextView statut;
    private TextView statutTitre;
    private TextView nomList;
    private ImageView image;
    private TextView badge;

    public EnteteContrat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context);
    }

    /**
     * The layout is inflated with this view as its root, so the findViewById lookups below only
     * find the children after the inflate call has run.
     */
    private void initControl(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.entete_contrat_layout, this);
        this.model = findViewById(R.id.text_model_vehicule);
        this.immatriculation = findViewById(R.id.text_immatricule_vehicule);
        this.statut = findViewById(R.id.detail_contrat_statut);
        this.statutTitre = findViewById(R.id.detail_contrat_statut_titre);
        this.nomList = findViewById(R.id.text_nom_list);
        this.image = findViewById(R.id.img_contrat);
        this.badge = findViewById(R.id.badge_textView);
        // The badge is hidden until setIncoherenceValue finds at least one incoherence.
        this.badge.setVisibility(View.GONE);

        // The list name and the model title can be long, so their text size is shrunk to fit the
        // available width.
        AutofitHelper.create(this.nomList);
        AutofitHelper.create(this.model);
    }

    private void setValues(String immatriculation, String model, String statut) {
        setText(this.model, model);
        setText(this.immatriculation, immatriculation);
        setText(this.statut, statut);
    }

    /**
     * A null or empty text, or a null view, leaves the view's text unchanged; a non-null view with
     * no text is set to GONE instead.
     */
    private void setText(TextView view, String text) {
        if ((view != null) && (text != null && !text.equals(""))) {
            view.setText(text);
        } else {
            if (view != null)
                view.setVisibility(View.GONE);
        }
    }

    public void setValue(Contrat c) {
        this.setAllValue(c, "");
    }

    public void setValueWithListTitle(Contrat c, String nomListValue) {
        this.setAllValue(c, nomListValue);
    }

    public void setValueWithColor(Contrat c, int color) {
        // The background of the inner header layout is set before the texts are filled.
        findViewById(R.id.layout_entete).setBackgroundColor(color);

        this.setAllValue(c, "");
    }

    /**
     * When toSet is false, the badge keeps whatever visibility and text it already had.
     */
    public void setIncoherenceValue(Contrat c, boolean toSet) {
        if (toSet) {
            int nombre = this.setNbIncoherence(c);
            if (nombre > 0) {
                this.badge.setVisibility(View.VISIBLE);
                this.badge.setText(String.valueOf(nombre));
            } else {
                this.badge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts one for the contract's own incoherence, one per photo and one per piece that has one,
     * and one for the next contribution. For example, a contract incoherence plus two of three
     * photos flagged gives 3.
     */
    public int setNbIncoherence(Contrat c) {
        int nombre = 0;

        if (c.getIncoherence() != null) {
            nombre++;
        }

        // The photo and piece lists are iterated directly, so both must be non-null.
        for (Piece p : c.getListPhoto()) {
            if (p.getIncoherence() != null) {
                nombre++;
            }
        }

        for (Piece p : c.getListPieces()) {
            if (p.getIncoherence() != null) {
                nombre++;
            }
        }

        if (c.getProchaineCotisation() != null) {
            if (c.getProchaineCotisation().getIncoherence() != null) {
                nombre++;
            }
        }

        return nombre;
    }

    public void setAllValue(Contrat c, String nomListValue) {
        // The plate view is made visible first because an earlier call for a non-vehicle branch
        // may have hidden it.
        this.immatriculation.setVisibility(View.VISIBLE);
        if (nomListValue != null && !nomListValue.equals("")) {
            this.nomList.setText(nomListValue);

        } else {
            // An empty or null list title hides the whole container, not just the text view.
            findViewById(R.id.layout_entete_nom_list).setVisibility(View.GONE);
        }

        String immatriculation = "";
        String nom = "";
        // A contract counts as a vehicle when both brand and model have text. Only the brand, in
        // upper case, becomes the title; the plate is shown below it.
        if (StringUtils.hasText(c.getMarque()) && StringUtils.hasText(c.getModele())) {
            immatriculation = c.getImmatriculation();
            nom = c.getMarque().toUpperCase();
        } else if (Branche.CHIEN_CHAT == c.getBranche()) {
            this.immatriculation.setVisibility(View.GONE);
            nom = c.getEspece().toUpperCase() + " " + c.getNom().toUpperCase();
        } else if (Branche.SANTE == c.getBranche()) {
            this.immatriculation.setVisibility(View.GONE);
            // Only the first beneficiary is used, so the list must contain at least one entry.
            nom = c.getBeneficiaires().get(0).getNom().toUpperCase() + " "
                    + c.getBeneficiaires().get(0).getPrenom().toUpperCase();
        } else if (Branche.MRH == c.getBranche()) {
            this.immatriculation.setVisibility(View.GONE);
            nom = c.getTypeHabitation().toUpperCase() + " "
                    + c.getCodePostal() + " " + c.getCommune().toUpperCase();
        }
        // A quote and a signed contract of the same branch use different drawables.
        if (c.isDevis()) {
            this.setImageByBrancheDevis(c.getBranche());
        } else {
            this.setImageByBrancheContrat(c.getBranche());
        }
        // The status label comes from the contract state's libelle.
        this.setValues(immatriculation, nom, c.getEtat().getLibelle());
    }

    /**
     * A branch with no case here leaves the image that was previously set.
     */
    public void setImageByBrancheContrat(Branche branche) {
        switch (branche) {
            case AUTO:
                image.setImageResource(R.drawable.contrat_auto);
                break;
            case MOTO:
                image.setImageResource(R.drawable.contrat_moto);
                break;
            case CYCLO:
                image.setImageResource(R.drawable.contrat_cyclo);
                break;
            case SCOOTER:
                image.setImageResource(R.drawable.contrat_scooter);
                break;
            case MRH:
                image.setImageResource(R.drawable.contrat_mrh);
                break;
            case CHIEN_CHAT:
                image.setImageResource(R.drawable.contrat_chienchat);
                break;
            case CCAR:
                image.setImageResource(R.drawable.contrat_ccar);
                break;
            case VSP:
                image.setImageResource(R.drawable.contrat_vsp);
                break;
            case SANTE:
                image.setImageResource(R.drawable.contrat_sante);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same branch-to-image mapping as setImageByBrancheContrat, but with the quote
     * drawables.
     */
    public void setImageByBrancheDevis(Branche branche) {
        switch (branche) {
            case AUTO:
                image.setImageResource(R.drawable.devis_auto);
                break;
            case MOTO:
                image.setImageResource(R.drawable.devis_moto);
                break;
            case CYCLO:
                image.setImageResource(R.drawable.devis_cyclo);
                break;
            case SCOOTER:
                image.setImageResource(R.drawable.devis_scooter);
                break;
            case MRH:
                image.setImageResource(R.drawable.devis_mrh);
                break;
            case CHIEN_CHAT:
                image.setImageResource(R.drawable.devis_chienchat);
                break;
            case CCAR:
                image.setImageResource(R.drawable.devis_ccar);
                break;
            case VSP:
                image.setImageResource(R.drawable.devis_vsp);
                break;
            case SANTE:
                image.setImageResource(R.drawable.devis_sante);
                break;
            default:
                break;
        }
    }
}
