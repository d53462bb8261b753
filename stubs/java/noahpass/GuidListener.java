// Stand-in for the NoahPass ad/offer SDK's callback interface (the SDK is not served here).
package noahpass;

public interface GuidListener {
    void onGUID(int code);
}
