/*
 * Stand-in for the SDK's native request library libqsgamesdk, which cannot be had.
 * It keeps the values handed to SdkDrive and adds them to each request body as string members:
 * every setParams key (oaid, resolution, sub_channel) and "client_signature" once it is set.
 * It applies NO encryption: isEnc is ignored and the body goes out as plain JSON.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define MAX_PARAMS 32

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *keys[MAX_PARAMS];
static char *values[MAX_PARAMS];
static int count = 0;
static char *signature = NULL;
static jboolean enabled = JNI_FALSE;

/* Copies a Java string into malloc'd modified UTF-8; null gives "". */
static char *copy(JNIEnv *env, jstring s) {
    if (s == NULL) {
        return strdup("");
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *result = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return result;
}

/* Index of key among the kept pairs, or -1; call with the lock held. */
static int find(const char *key) {
    for (int i = 0; i < count; i++) {
        if (strcmp(keys[i], key) == 0) {
            return i;
        }
    }
    return -1;
}

JNIEXPORT void JNICALL Java_cn_elrero_gamesdk_core_impl_SdkDrive_initNativeDrive(JNIEnv *env, jclass cls, jobject context, jboolean enable) {
    pthread_mutex_lock(&lock);
    enabled = enable;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_cn_elrero_gamesdk_core_impl_SdkDrive_setParams(JNIEnv *env, jclass cls, jstring key, jstring value) {
    char *k = copy(env, key);
    char *v = copy(env, value);
    pthread_mutex_lock(&lock);
    int i = find(k);
    if (i >= 0) {
        free(values[i]);
        values[i] = v;
        free(k);
    } else if (count < MAX_PARAMS) {
        keys[count] = k;
        values[count] = v;
        count++;
    } else {
        free(k);
        free(v);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_cn_elrero_gamesdk_core_impl_SdkDrive_setClientSignature(JNIEnv *env, jclass cls, jstring clientSignature) {
    char *s = copy(env, clientSignature);
    pthread_mutex_lock(&lock);
    free(signature);
    signature = s;
    pthread_mutex_unlock(&lock);
}

/* json.put(key, value) with both as Java strings. */
static void put(JNIEnv *env, jobject json, jmethodID putId, const char *key, const char *value) {
    jstring k = (*env)->NewStringUTF(env, key);
    jstring v = (*env)->NewStringUTF(env, value);
    jobject self = (*env)->CallObjectMethod(env, json, putId, k, v);
    (*env)->DeleteLocalRef(env, self);
    (*env)->DeleteLocalRef(env, k);
    (*env)->DeleteLocalRef(env, v);
}

JNIEXPORT jstring JNICALL Java_cn_elrero_gamesdk_core_impl_SdkDrive_invokeSdkRequest(JNIEnv *env, jclass cls, jobject context, jstring payload, jboolean isEnc) {
    jclass jsonClass = (*env)->FindClass(env, "org/json/JSONObject");
    jmethodID initId = (*env)->GetMethodID(env, jsonClass, "<init>", "(Ljava/lang/String;)V");
    jmethodID putId = (*env)->GetMethodID(env, jsonClass, "put", "(Ljava/lang/String;Ljava/lang/Object;)Lorg/json/JSONObject;");
    jmethodID toStringId = (*env)->GetMethodID(env, jsonClass, "toString", "()Ljava/lang/String;");

    jstring text = payload;
    if (payload == NULL || (*env)->GetStringLength(env, payload) == 0) {
        text = (*env)->NewStringUTF(env, "{}");
    }
    jobject json = (*env)->NewObject(env, jsonClass, initId, text);
    if ((*env)->ExceptionCheck(env)) {
        /* not a JSON object: hand the payload back unchanged */
        (*env)->ExceptionClear(env);
        return payload;
    }

    pthread_mutex_lock(&lock);
    for (int i = 0; i < count; i++) {
        put(env, json, putId, keys[i], values[i]);
    }
    if (signature != NULL) {
        put(env, json, putId, "client_signature", signature);
    }
    pthread_mutex_unlock(&lock);

    return (jstring) (*env)->CallObjectMethod(env, json, toStringId);
}

JNIEXPORT jstring JNICALL Java_cn_elrero_gamesdk_core_impl_SdkDrive_getParams(JNIEnv *env, jclass cls, jstring refer) {
    char *k = copy(env, refer);
    pthread_mutex_lock(&lock);
    int i = find(k);
    jstring result = (*env)->NewStringUTF(env, i >= 0 ? values[i] : "");
    pthread_mutex_unlock(&lock);
    free(k);
    return result;
}
