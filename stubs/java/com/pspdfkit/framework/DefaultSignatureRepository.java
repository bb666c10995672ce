// Stand-in for the PDF SDK's default signature store: kept in memory for the app's run.
package com.pspdfkit.framework;

import android.content.Context;

import com.pspdfkit.annotations.signatures.Signature;

import java.util.ArrayList;
import java.util.List;

public class DefaultSignatureRepository implements SignatureRepository {

    private static final List<Signature> SIGNATURES = new ArrayList<>();

    public DefaultSignatureRepository(Context context) { }

    @Override
    public List<Signature> getSignatures() {
        synchronized (SIGNATURES) {
            return new ArrayList<>(SIGNATURES);
        }
    }

    @Override
    public void addSignature(Signature signature) {
        synchronized (SIGNATURES) {
            SIGNATURES.add(signature);
        }
    }

    @Override
    public void removeSignatures(List<Signature> signatures) {
        synchronized (SIGNATURES) {
            SIGNATURES.removeAll(signatures);
        }
    }
}
