package fr.evbelix.assurone_android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "evbelix.fr.assurone_android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "insurerProduction";
  public static final int VERSION_CODE = 34;
  public static final String VERSION_NAME = "2.2.7";
  public static final String URL = "https://api-espaceclient.insurer.example";
  public static final String BOLD_FONT = "Bold.ttf";
  public static final String CODE_COURTIER = "GRDT009";
  public static final String REGULAR_FONT = "Regular.ttf";
}
