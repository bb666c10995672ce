// Stand-in for the PDF SDK's store of saved signatures.
package com.pspdfkit.framework;

import com.pspdfkit.annotations.signatures.Signature;

import java.util.List;

public interface SignatureRepository {
    List<Signature> getSignatures();

    void addSignature(Signature signature);

    void removeSignatures(List<Signature> signatures);
}
