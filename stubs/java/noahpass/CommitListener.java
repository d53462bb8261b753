// Stand-in for the NoahPass ad/offer SDK's callback interface (the SDK is not served here).
package noahpass;

public interface CommitListener {
    void onCommit(int code, String action);
}
