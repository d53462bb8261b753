/*
 * Stand-in for the game engine libSevenPortal, a native host that is not rebuilt here.
 *
 * It has one JNI function for every native method the Java side declares. Each prints its name
 * and arguments on one line to stderr (and appends the line to the file named by the setting
 * SEVEN_ENGINE_LOG, when set), then answers with the type's zero value. A setting named after the
 * method (or, for getFirstCommonSetting, after the key) answers in its place, so a run can point
 * the engine at a local server or take another branch: a setting is a Java system property or,
 * failing that, an environment variable. nativeLoadDebugFlag sets Debug.DEBUG and
 * Debug.FORCE_APP_CONNECT from SEVEN_DEBUG and SEVEN_FORCE_APP_CONNECT, off by default, and
 * Debug.PORTAL_VERSION from SEVEN_PORTAL_VERSION, "0" by default.
 * nativeOnDrawFrame is printed only once, as the render loop calls it on every frame.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define LINE_SIZE 2048

/* Copies the setting into buffer and returns it, or returns NULL when it is not set. */
static const char *setting(JNIEnv *env, const char *name, char *buffer, size_t size)
{
    const char *value = NULL;
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
        "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, name);
    jstring property = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, key);
    if (property != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, property, NULL);
        snprintf(buffer, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, property, chars);
        value = buffer;
    } else if (getenv(name) != NULL) {
        snprintf(buffer, size, "%s", getenv(name));
        value = buffer;
    }
    (*env)->DeleteLocalRef(env, key);
    (*env)->DeleteLocalRef(env, system);
    return value;
}

static void begin(char *line, const char *name)
{
    snprintf(line, LINE_SIZE, "[engine] %s(", name);
}

static void append(char *line, const char *text)
{
    size_t used = strlen(line);
    if (line[used - 1] != '(') {
        strncat(line, ", ", LINE_SIZE - used - 1);
        used = strlen(line);
    }
    strncat(line, text, LINE_SIZE - used - 1);
}

static void arg_int(char *line, jint value)
{
    char text[32];
    snprintf(text, sizeof text, "%d", (int) value);
    append(line, text);
}

static void arg_long(char *line, jlong value)
{
    char text[32];
    snprintf(text, sizeof text, "%lld", (long long) value);
    append(line, text);
}

static void arg_string(JNIEnv *env, char *line, jstring value)
{
    if (value == NULL) {
        append(line, "null");
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    char text[LINE_SIZE];
    snprintf(text, sizeof text, "\"%s\"", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    append(line, text);
}

static void arg_bytes(JNIEnv *env, char *line, jbyteArray value)
{
    char text[48];
    if (value == NULL) {
        snprintf(text, sizeof text, "null");
    } else {
        snprintf(text, sizeof text, "byte[%d]", (int) (*env)->GetArrayLength(env, value));
    }
    append(line, text);
}

static void arg_object(char *line, jobject value)
{
    append(line, value == NULL ? "null" : "object");
}

static void trace(JNIEnv *env, char *line)
{
    static int drawn = 0;
    char path[1024];
    strncat(line, ")", LINE_SIZE - strlen(line) - 1);
    if (strstr(line, "nativeOnDrawFrame(") != NULL && drawn++ > 0) {
        return;
    }
    fprintf(stderr, "%s\n", line);
    if (setting(env, "SEVEN_ENGINE_LOG", path, sizeof path) != NULL) {
        FILE *log = fopen(path, "a");
        if (log != NULL) {
            fprintf(log, "%s\n", line);
            fclose(log);
        }
    }
}

static jboolean answer_bool(JNIEnv *env, const char *name)
{
    char value[256];
    return setting(env, name, value, sizeof value) != NULL
        && (strcmp(value, "1") == 0 || strcmp(value, "true") == 0) ? JNI_TRUE : JNI_FALSE;
}

static jlong answer_long(JNIEnv *env, const char *name)
{
    char value[256];
    return setting(env, name, value, sizeof value) != NULL ? atoll(value) : 0;
}

static jstring answer_string_named(JNIEnv *env, const char *name, const char *fallback)
{
    char value[LINE_SIZE];
    const char *answer = setting(env, name, value, sizeof value);
    if (answer == NULL) {
        answer = fallback;
    }
    return answer == NULL ? NULL : (*env)->NewStringUTF(env, answer);
}

static jstring answer_string(JNIEnv *env, jstring key)
{
    if (key == NULL) {
        return NULL;
    }
    const char *chars = (*env)->GetStringUTFChars(env, key, NULL);
    char name[256];
    snprintf(name, sizeof name, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, key, chars);
    return answer_string_named(env, name, NULL);
}

static void set_debug_flag(JNIEnv *env, const char *field, const char *name)
{
    jclass debug = (*env)->FindClass(env, "net/pelvitec/sevenfw/Debug");
    jfieldID id = (*env)->GetStaticFieldID(env, debug, field, "Z");
    (*env)->SetStaticBooleanField(env, debug, id, answer_bool(env, name));
    (*env)->DeleteLocalRef(env, debug);
}

static void load_debug_flags(JNIEnv *env)
{
    set_debug_flag(env, "DEBUG", "SEVEN_DEBUG");
    set_debug_flag(env, "FORCE_APP_CONNECT", "SEVEN_FORCE_APP_CONNECT");
    jclass debug = (*env)->FindClass(env, "net/pelvitec/sevenfw/Debug");
    jfieldID id = (*env)->GetStaticFieldID(env, debug, "PORTAL_VERSION", "Ljava/lang/String;");
    (*env)->SetStaticObjectField(env, debug, id, answer_string_named(env, "SEVEN_PORTAL_VERSION", "0"));
    (*env)->DeleteLocalRef(env, debug);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_BootActivity_nativeSetReciveData(JNIEnv *env, jclass cls, jstring a0)
{
    char line[LINE_SIZE]; begin(line, "BootActivity.nativeSetReciveData"); arg_string(env, line, a0); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_BootActivity_nativeLoadDebugFlag(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "BootActivity.nativeLoadDebugFlag"); trace(env, line); load_debug_flags(env);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_JNIonCreate(JNIEnv *env, jclass cls, jstring a0, jobjectArray a1, jobject a2, jobject a3)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.JNIonCreate"); arg_string(env, line, a0); arg_object(line, a1); arg_object(line, a2); arg_object(line, a3); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_connectCallBack(JNIEnv *env, jclass cls, jstring a0, jstring a1, jbyteArray a2, jlong a3)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.connectCallBack"); arg_string(env, line, a0); arg_string(env, line, a1); arg_bytes(env, line, a2); arg_long(line, a3); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeCallMovePortalScene(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeCallMovePortalScene"); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeCallMoveTitleScene(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeCallMoveTitleScene"); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeCancelAutoPlay(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeCancelAutoPlay"); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeClearDialogStack(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeClearDialogStack"); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeClearScene(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeClearScene"); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeClearWebView(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeClearWebView"); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeConnectGabu(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeConnectGabu"); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeConnectedInWebView(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeConnectedInWebView"); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeDebugNoPFLoginFlag(JNIEnv *env, jclass cls, jboolean a0)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeDebugNoPFLoginFlag"); arg_int(line, a0); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeDialogDelegate(JNIEnv *env, jclass cls, jint a0)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeDialogDelegate"); arg_int(line, a0); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeEventCustomScheme(JNIEnv *env, jclass cls, jstring a0)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeEventCustomScheme"); arg_string(env, line, a0); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeFinish(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeFinish"); trace(env, line);
}

JNIEXPORT jbyte JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeGetActivityGpuAccelerationFlag(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeGetActivityGpuAccelerationFlag"); trace(env, line); return (jbyte) answer_long(env, "nativeGetActivityGpuAccelerationFlag");
}

JNIEXPORT jboolean JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeGetSimulatorSceneSevenActivity(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeGetSimulatorSceneSevenActivity"); trace(env, line); return answer_bool(env, "nativeGetSimulatorSceneSevenActivity");
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeInitMyPlayData(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeInitMyPlayData"); trace(env, line);
}

JNIEXPORT jboolean JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeIsShowingPlatformWebView(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeIsShowingPlatformWebView"); trace(env, line); return answer_bool(env, "nativeIsShowingPlatformWebView");
}

JNIEXPORT jboolean JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeIsSlot(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeIsSlot"); trace(env, line); return answer_bool(env, "nativeIsSlot");
}

JNIEXPORT jboolean JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeIsWaitSlot(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeIsWaitSlot"); trace(env, line); return answer_bool(env, "nativeIsWaitSlot");
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeLoadDebugFlag(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeLoadDebugFlag"); trace(env, line); load_debug_flags(env);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeLoadError(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeLoadError"); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeLoadWithError(JNIEnv *env, jclass cls, jint a0)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeLoadWithError"); arg_int(line, a0); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeNextTitleSecen(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeNextTitleSecen"); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnDestroy(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeOnDestroy"); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnDrawFrame(JNIEnv *env, jclass cls, jobject a0)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeOnDrawFrame"); arg_object(line, a0); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnNoahPassBanner(JNIEnv *env, jclass cls, jint a0)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeOnNoahPassBanner"); arg_int(line, a0); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnNoahPassCommit(JNIEnv *env, jclass cls, jint a0, jstring a1)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeOnNoahPassCommit"); arg_int(line, a0); arg_string(env, line, a1); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnNoahPassConnect(JNIEnv *env, jclass cls, jint a0)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeOnNoahPassConnect"); arg_int(line, a0); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnNoahPassGUID(JNIEnv *env, jclass cls, jint a0)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeOnNoahPassGUID"); arg_int(line, a0); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnPause(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeOnPause"); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnResume(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeOnResume"); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnStart(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeOnStart"); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnStop(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeOnStop"); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnSurfaceChanged(JNIEnv *env, jclass cls, jint a0, jint a1, jobject a2)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeOnSurfaceChanged"); arg_int(line, a0); arg_int(line, a1); arg_object(line, a2); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnSurfaceCreated(JNIEnv *env, jclass cls, jobject a0)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeOnSurfaceCreated"); arg_object(line, a0); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnSurfaceDestroyed(JNIEnv *env, jclass cls, jobject a0)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeOnSurfaceDestroyed"); arg_object(line, a0); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnTouchEvent(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeOnTouchEvent"); arg_int(line, a0); arg_int(line, a1); arg_int(line, a2); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeOnWindowFocusActive(JNIEnv *env, jclass cls, jint a0, jint a1)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeOnWindowFocusActive"); arg_int(line, a0); arg_int(line, a1); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeReleaseEglCurrentContext(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeReleaseEglCurrentContext"); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeSceneNotifySurfaceChanged(JNIEnv *env, jclass cls, jint a0, jint a1, jobject a2)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeSceneNotifySurfaceChanged"); arg_int(line, a0); arg_int(line, a1); arg_object(line, a2); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeSceneOnPause(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeSceneOnPause"); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeSceneOnResume(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeSceneOnResume"); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeSetActivity(JNIEnv *env, jclass cls, jobject a0, jobject a1)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeSetActivity"); arg_object(line, a0); arg_object(line, a1); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeSetDebugLoginId(JNIEnv *env, jclass cls, jstring a0)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeSetDebugLoginId"); arg_string(env, line, a0); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeSetNowUrl(JNIEnv *env, jclass cls, jstring a0)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeSetNowUrl"); arg_string(env, line, a0); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeSetScreenCoverFlag(JNIEnv *env, jclass cls, jboolean a0)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeSetScreenCoverFlag"); arg_int(line, a0); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeSetUrlScheme(JNIEnv *env, jclass cls, jobject a0, jstring a1)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeSetUrlScheme"); arg_object(line, a0); arg_string(env, line, a1); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeShouldStartLoadWithRequest(JNIEnv *env, jclass cls, jstring a0)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeShouldStartLoadWithRequest"); arg_string(env, line, a0); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeShowingEndDialog(JNIEnv *env, jclass cls, jboolean a0)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeShowingEndDialog"); arg_int(line, a0); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeSnwSdkInit(JNIEnv *env, jclass cls, jobject a0)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeSnwSdkInit"); arg_object(line, a0); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeStartAnimation(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeStartAnimation"); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeStopAnimation(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeStopAnimation"); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeStopSound(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeStopSound"); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeWebViewDidFinishLoad(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeWebViewDidFinishLoad"); trace(env, line);
}

JNIEXPORT jboolean JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeisSimulationMode(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeisSimulationMode"); trace(env, line); return answer_bool(env, "nativeisSimulationMode");
}

JNIEXPORT jboolean JNICALL Java_net_pelvitec_sevenfw_sevenActivity_nativeisTutorialMode(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.nativeisTutorialMode"); trace(env, line); return answer_bool(env, "nativeisTutorialMode");
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_setJNI(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.setJNI"); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_sevenActivity_textFieldCallback(JNIEnv *env, jclass cls, jstring a0)
{
    char line[LINE_SIZE]; begin(line, "sevenActivity.textFieldCallback"); arg_string(env, line, a0); trace(env, line);
}

JNIEXPORT jstring JNICALL Java_net_pelvitec_sevenfw_CustomRootWebView_nativeModelResTypeParam(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "CustomRootWebView.nativeModelResTypeParam"); trace(env, line); return answer_string_named(env, "nativeModelResTypeParam", NULL);
}

JNIEXPORT jstring JNICALL Java_net_pelvitec_sevenfw_CustomRootWebView_nativeSnwSdkVersion(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "CustomRootWebView.nativeSnwSdkVersion"); trace(env, line); return answer_string_named(env, "nativeSnwSdkVersion", NULL);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_DebugLoginActivity_nativeSetDebugDrawMenuNativeFlag(JNIEnv *env, jclass cls, jboolean a0)
{
    char line[LINE_SIZE]; begin(line, "DebugLoginActivity.nativeSetDebugDrawMenuNativeFlag"); arg_int(line, a0); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_DebugLoginActivity_nativeSetDebugConnectCheckFlag(JNIEnv *env, jclass cls, jboolean a0)
{
    char line[LINE_SIZE]; begin(line, "DebugLoginActivity.nativeSetDebugConnectCheckFlag"); arg_int(line, a0); trace(env, line);
}

JNIEXPORT jboolean JNICALL Java_net_pelvitec_sevenfw_DebugLoginActivity_nativeUseNative(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "DebugLoginActivity.nativeUseNative"); trace(env, line); return answer_bool(env, "nativeUseNative");
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_DebugLoginActivity_nativeSetUseBatteryLevelFlag(JNIEnv *env, jclass cls, jboolean a0)
{
    char line[LINE_SIZE]; begin(line, "DebugLoginActivity.nativeSetUseBatteryLevelFlag"); arg_int(line, a0); trace(env, line);
}

JNIEXPORT void JNICALL Java_net_pelvitec_sevenfw_DebugLoginActivity_nativeSetUseStoreSaveFlag(JNIEnv *env, jclass cls, jboolean a0)
{
    char line[LINE_SIZE]; begin(line, "DebugLoginActivity.nativeSetUseStoreSaveFlag"); arg_int(line, a0); trace(env, line);
}

JNIEXPORT jboolean JNICALL Java_net_pelvitec_sevenfw_SevenApplication_nativeIsPortal(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "SevenApplication.nativeIsPortal"); trace(env, line); return answer_bool(env, "nativeIsPortal");
}

JNIEXPORT jboolean JNICALL Java_net_pelvitec_sevenfw_SevenApplication_nativeIsCPUArchitectureX86(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "SevenApplication.nativeIsCPUArchitectureX86"); trace(env, line); return answer_bool(env, "nativeIsCPUArchitectureX86");
}

JNIEXPORT jstring JNICALL Java_net_pelvitec_sevenfw_HttpConnection_getBasicID(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "HttpConnection.getBasicID"); trace(env, line); return answer_string_named(env, "getBasicID", "");
}

JNIEXPORT jstring JNICALL Java_net_pelvitec_sevenfw_HttpConnection_getBasicPass(JNIEnv *env, jclass cls)
{
    char line[LINE_SIZE]; begin(line, "HttpConnection.getBasicPass"); trace(env, line); return answer_string_named(env, "getBasicPass", "");
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_payment_SnwNdkPaymentActivity_onSuccessPayment(JNIEnv *env, jobject self)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkPaymentActivity.onSuccessPayment"); trace(env, line);
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_payment_SnwNdkPaymentActivity_onFailurePayment(JNIEnv *env, jobject self, jint a0, jstring a1)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkPaymentActivity.onFailurePayment"); arg_int(line, a0); arg_string(env, line, a1); trace(env, line);
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_payment_SnwNdkPaymentActivity_checkReceipt(JNIEnv *env, jobject self, jobject a0, jstring a1, jstring a2, jstring a3, jstring a4)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkPaymentActivity.checkReceipt"); arg_object(line, a0); arg_string(env, line, a1); arg_string(env, line, a2); arg_string(env, line, a3); arg_string(env, line, a4); trace(env, line);
}

JNIEXPORT jint JNICALL Java_jp_renlarix_ndk_payment_SnwNdkPaymentActivity_closeTransaction(JNIEnv *env, jobject self, jstring a0)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkPaymentActivity.closeTransaction"); arg_string(env, line, a0); trace(env, line); return (jint) answer_long(env, "closeTransaction");
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_payment_SnwNdkPayment_checkReceipt(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2, jstring a3)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkPayment.checkReceipt"); arg_string(env, line, a0); arg_string(env, line, a1); arg_string(env, line, a2); arg_string(env, line, a3); trace(env, line);
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_payment_SnwNdkPayment_afterAuthProcess(JNIEnv *env, jobject self)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkPayment.afterAuthProcess"); trace(env, line);
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_asynctask_SnwNdkAsyncByteArrayTask_callback(JNIEnv *env, jobject self, jint a0, jbyteArray a1, jint a2, jstring a3, jstring a4)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkAsyncByteArrayTask.callback"); arg_int(line, a0); arg_bytes(env, line, a1); arg_int(line, a2); arg_string(env, line, a3); arg_string(env, line, a4); trace(env, line);
}

JNIEXPORT jint JNICALL Java_jp_renlarix_ndk_asynctask_SnwNdkListTask_task(JNIEnv *env, jobject self, jobject a0, jstring a1, jint a2, jint a3)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkListTask.task"); arg_object(line, a0); arg_string(env, line, a1); arg_int(line, a2); arg_int(line, a3); trace(env, line); return (jint) answer_long(env, "task");
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_asynctask_SnwNdkAuthenticateTask_authenticate(JNIEnv *env, jobject self, jobject a0, jstring a1, jstring a2)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkAuthenticateTask.authenticate"); arg_object(line, a0); arg_string(env, line, a1); arg_string(env, line, a2); trace(env, line);
}

JNIEXPORT jint JNICALL Java_jp_renlarix_ndk_asynctask_SnwNdkStringTask_task(JNIEnv *env, jobject self, jobject a0, jstring a1)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkStringTask.task"); arg_object(line, a0); arg_string(env, line, a1); trace(env, line); return (jint) answer_long(env, "task");
}

JNIEXPORT jint JNICALL Java_jp_renlarix_ndk_asynctask_SnwNdkGetFriendsTask_task(JNIEnv *env, jobject self, jobject a0, jstring a1, jstring a2, jstring a3, jstring a4, jstring a5, jstring a6, jstring a7, jint a8, jint a9)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkGetFriendsTask.task"); arg_object(line, a0); arg_string(env, line, a1); arg_string(env, line, a2); arg_string(env, line, a3); arg_string(env, line, a4); arg_string(env, line, a5); arg_string(env, line, a6); arg_string(env, line, a7); arg_int(line, a8); arg_int(line, a9); trace(env, line); return (jint) answer_long(env, "task");
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_asynctask_SnwNdkAsyncReceiptTask_callback(JNIEnv *env, jobject self, jobject a0, jint a1, jstring a2, jstring a3)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkAsyncReceiptTask.callback"); arg_object(line, a0); arg_int(line, a1); arg_string(env, line, a2); arg_string(env, line, a3); trace(env, line);
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_asynctask_SnwNdkAsyncPaymentTask_callback(JNIEnv *env, jobject self, jobject a0, jint a1, jstring a2, jint a3, jstring a4)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkAsyncPaymentTask.callback"); arg_object(line, a0); arg_int(line, a1); arg_string(env, line, a2); arg_int(line, a3); arg_string(env, line, a4); trace(env, line);
}

JNIEXPORT jint JNICALL Java_jp_renlarix_ndk_asynctask_SnwNdkStringIntTask_task(JNIEnv *env, jobject self, jobject a0, jstring a1, jint a2)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkStringIntTask.task"); arg_object(line, a0); arg_string(env, line, a1); arg_int(line, a2); trace(env, line); return (jint) answer_long(env, "task");
}

JNIEXPORT jint JNICALL Java_jp_renlarix_ndk_asynctask_SnwNdkStringStringTask_task(JNIEnv *env, jobject self, jobject a0, jstring a1, jstring a2)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkStringStringTask.task"); arg_object(line, a0); arg_string(env, line, a1); arg_string(env, line, a2); trace(env, line); return (jint) answer_long(env, "task");
}

JNIEXPORT jint JNICALL Java_jp_renlarix_ndk_asynctask_SnwNdkVoidTask_task(JNIEnv *env, jobject self, jobject a0)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkVoidTask.task"); arg_object(line, a0); trace(env, line); return (jint) answer_long(env, "task");
}

JNIEXPORT jint JNICALL Java_jp_renlarix_ndk_asynctask_SnwNdkAvatarTask_task(JNIEnv *env, jobject self, jobject a0, jstring a1, jstring a2, jstring a3)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkAvatarTask.task"); arg_object(line, a0); arg_string(env, line, a1); arg_string(env, line, a2); arg_string(env, line, a3); trace(env, line); return (jint) answer_long(env, "task");
}

JNIEXPORT jstring JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_getAccessToken(JNIEnv *env, jobject self, jobject a0, jboolean a1)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkNativeConnector.getAccessToken"); arg_object(line, a0); arg_int(line, a1); trace(env, line); return answer_string_named(env, "getAccessToken", NULL);
}

JNIEXPORT jstring JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_callGetAppEnvironment(JNIEnv *env, jobject self)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkNativeConnector.callGetAppEnvironment"); trace(env, line); return answer_string_named(env, "callGetAppEnvironment", NULL);
}

JNIEXPORT jstring JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_getFirstCommonSetting(JNIEnv *env, jobject self, jstring a0)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkNativeConnector.getFirstCommonSetting"); arg_string(env, line, a0); trace(env, line); return answer_string(env, a0);
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_callWebViewErrorCallback(JNIEnv *env, jobject self, jint a0, jstring a1)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkNativeConnector.callWebViewErrorCallback"); arg_int(line, a0); arg_string(env, line, a1); trace(env, line);
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_callWebViewCloseCallback(JNIEnv *env, jobject self)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkNativeConnector.callWebViewCloseCallback"); trace(env, line);
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_callResignCallback(JNIEnv *env, jobject self)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkNativeConnector.callResignCallback"); trace(env, line);
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_cancelAuthCode(JNIEnv *env, jobject self)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkNativeConnector.cancelAuthCode"); trace(env, line);
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_setAuthCode(JNIEnv *env, jobject self, jobject a0, jstring a1)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkNativeConnector.setAuthCode"); arg_object(line, a0); arg_string(env, line, a1); trace(env, line);
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_callLoginCallback(JNIEnv *env, jobject self, jobject a0, jboolean a1)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkNativeConnector.callLoginCallback"); arg_object(line, a0); arg_int(line, a1); trace(env, line);
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_callLogoutCallback(JNIEnv *env, jobject self, jobject a0, jboolean a1)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkNativeConnector.callLogoutCallback"); arg_object(line, a0); arg_int(line, a1); trace(env, line);
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_callBackupCallback(JNIEnv *env, jobject self, jobject a0, jboolean a1)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkNativeConnector.callBackupCallback"); arg_object(line, a0); arg_int(line, a1); trace(env, line);
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_callRemoveAuthInfo(JNIEnv *env, jobject self)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkNativeConnector.callRemoveAuthInfo"); trace(env, line);
}

JNIEXPORT void JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_callInviteCallback(JNIEnv *env, jobject self, jobject a0, jboolean a1, jstring a2, jstring a3, jstring a4)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkNativeConnector.callInviteCallback"); arg_object(line, a0); arg_int(line, a1); arg_string(env, line, a2); arg_string(env, line, a3); arg_string(env, line, a4); trace(env, line);
}

JNIEXPORT jboolean JNICALL Java_jp_renlarix_ndk_SnwNdkNativeConnector_nativeEnablePushNotification(JNIEnv *env, jobject self, jstring a0)
{
    char line[LINE_SIZE]; begin(line, "SnwNdkNativeConnector.nativeEnablePushNotification"); arg_string(env, line, a0); trace(env, line); return answer_bool(env, "nativeEnablePushNotification");
}
