// Stand-in for Firebase Storage's FirebaseStorage. There is no Firebase here; the stand-in reads
// objects from a plain HTTP server whose base URL is the system property "squarequick.storage.url"
// (the object at path P is <base>/P). Without that property every download and URL lookup fails
// (see StorageReference).
package com.google.firebase.storage;

public class FirebaseStorage {
    /** System property holding the base URL of the HTTP server that stands in for the bucket. */
    public static final String BASE_URL_PROPERTY = "squarequick.storage.url";

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    /** The bucket's root. */
    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** The server's base URL without trailing '/', or null when none is set. */
    static String baseUrl() {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.trim().isEmpty()) return null;
        base = base.trim();
        while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return base;
    }
}
