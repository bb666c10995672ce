// Stand-in for the PDF SDK's data provider that reads an app asset.
package com.pspdfkit.document.providers;

public class AssetDataProvider {

    public AssetDataProvider(String assetPath) { }
}
