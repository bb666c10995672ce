// Stand-in for the bridge that lets the PDF engine read from a data provider.
package com.pspdfkit.framework;

import com.pspdfkit.document.providers.AssetDataProvider;

public class NativeDataProviderAdapter {

    public NativeDataProviderAdapter(AssetDataProvider dataProvider) { }
}
