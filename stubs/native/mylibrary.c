/*
 * Stand-in for the app's native FMOD glue (libmylibrary.so): no speaker and no DSP. Playing waits
 * out the recording's length; saving writes the chosen range as a WAV file. The one effect it
 * applies is FREQUENCY's MULTIPLY (section 0, property 41), as a faster or slower sample rate.
 * Everything else it asks the activity for, as the real glue would, and leaves alone.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define SECTIONS 11
#define PROPERTIES 42
#define MULTIPLY 41

static volatile int stopRequested = 0;

static jmethodID method(JNIEnv *env, jobject thiz, const char *name, const char *sig) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    return (*env)->GetMethodID(env, cls, name, sig);
}

static void callVoid(JNIEnv *env, jobject thiz, const char *name) {
    (*env)->CallVoidMethod(env, thiz, method(env, thiz, name, "()V"));
}

static void callVoidInt(JNIEnv *env, jobject thiz, const char *name, jint value) {
    (*env)->CallVoidMethod(env, thiz, method(env, thiz, name, "(I)V"), value);
}

static float callFloat(JNIEnv *env, jobject thiz, const char *name) {
    return (*env)->CallFloatMethod(env, thiz, method(env, thiz, name, "()F"));
}

/* Reads the effect settings from the activity; returns the playback speed factor. */
static float readEffect(JNIEnv *env, jobject thiz) {
    jmethodID active = method(env, thiz, "fmodEffectActive", "(I)Z");
    jmethodID value = method(env, thiz, "fmodGetPropertyValue", "(I)F");
    jboolean sections[SECTIONS];
    float properties[PROPERTIES];
    for (int i = 0; i < SECTIONS; i++) sections[i] = (*env)->CallBooleanMethod(env, thiz, active, i);
    for (int i = 0; i < PROPERTIES; i++) properties[i] = (*env)->CallFloatMethod(env, thiz, value, i);
    return sections[0] && properties[MULTIPLY] > 0 ? properties[MULTIPLY] : 1.0f;
}

/*
 * The chosen range (start and end in percent) of a raw 16-bit recording: returns its length in
 * samples, and loads them into *data (to be freed) when data is not NULL.
 */
static long readRange(JNIEnv *env, jobject thiz, jstring jpath, short **data) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    FILE *in = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (data != NULL) *data = NULL;
    if (in == NULL) return 0;
    fseek(in, 0, SEEK_END);
    long samples = ftell(in) / 2;
    long start = (long) (samples * callFloat(env, thiz, "fmodGetStartPosition") / 100);
    long end = (long) (samples * callFloat(env, thiz, "fmodGetEndPosition") / 100);
    if (start < 0) start = 0;
    if (end > samples) end = samples;
    long count = end > start ? end - start : 0;
    if (data != NULL && count > 0) {
        *data = malloc(sizeof(short) * count);
        fseek(in, start * 2, SEEK_SET);
        count = (long) fread(*data, 2, (size_t) count, in);
    }
    fclose(in);
    return count;
}

JNIEXPORT void JNICALL
Java_com_solmerel_voice_nw_EffectActivity_fmodStartPlay(JNIEnv *env, jobject thiz, jstring path, jfloat rate) {
    stopRequested = 0;
    float speed = readEffect(env, thiz);
    jboolean loop = (*env)->CallBooleanMethod(env, thiz, method(env, thiz, "fmodSoundLoopActive", "()Z"));
    long count = readRange(env, thiz, path, NULL);
    int length = rate > 0 ? (int) (count * 1000.0 / rate) : 0;
    callVoidInt(env, thiz, "fmodSoundStarted", length);
    do {
        for (int played = 0; played < length / speed && !stopRequested; played += 10) {
            usleep(10000);
            callVoidInt(env, thiz, "fmodSoundDurationUpdated", played);
        }
    } while (loop && !stopRequested);
    callVoid(env, thiz, "fmodSoundStoped");
}

JNIEXPORT void JNICALL
Java_com_solmerel_voice_nw_EffectActivity_fmodStopPlay(JNIEnv *env, jobject thiz) {
    stopRequested = 1;
}

static void putInt(unsigned char *at, unsigned int value, int bytes) {
    for (int i = 0; i < bytes; i++) at[i] = (unsigned char) (value >> (8 * i));
}

JNIEXPORT void JNICALL
Java_com_solmerel_voice_nw_EffectActivity_fmodSaveEffect(JNIEnv *env, jobject thiz, jstring path, jstring pathOut, jfloat rate) {
    callVoid(env, thiz, "fmodCallLoading");
    unsigned int sampleRate = (unsigned int) (rate * readEffect(env, thiz));
    short *data;
    long count = readRange(env, thiz, path, &data);

    const char *out = (*env)->GetStringUTFChars(env, pathOut, NULL);
    char folder[4096];
    snprintf(folder, sizeof folder, "%s", out);
    for (char *slash = strchr(folder + 1, '/'); slash != NULL; slash = strchr(slash + 1, '/')) {
        *slash = '\0';
        mkdir(folder, 0777);
        *slash = '/';
    }
    FILE *file = fopen(out, "wb");
    (*env)->ReleaseStringUTFChars(env, pathOut, out);
    if (file != NULL) {
        unsigned char header[44];
        memcpy(header, "RIFF", 4);
        putInt(header + 4, (unsigned int) (36 + count * 2), 4);
        memcpy(header + 8, "WAVEfmt ", 8);
        putInt(header + 16, 16, 4);
        putInt(header + 20, 1, 2);              /* PCM */
        putInt(header + 22, 1, 2);              /* mono */
        putInt(header + 24, sampleRate, 4);
        putInt(header + 28, sampleRate * 2, 4); /* bytes a second */
        putInt(header + 32, 2, 2);              /* bytes a frame */
        putInt(header + 34, 16, 2);             /* bits a sample */
        memcpy(header + 36, "data", 4);
        putInt(header + 40, (unsigned int) (count * 2), 4);
        fwrite(header, 1, sizeof header, file);
        if (data != NULL) fwrite(data, 2, (size_t) count, file);
        fclose(file);
    }
    free(data);
    callVoid(env, thiz, "fmodFinishSaveing");
}
