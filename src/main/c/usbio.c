/*
 * libusbio: the natives of xyzzy.hardware.jni.UsbIo, over Linux hidraw.
 * A device is named by the path of its /dev/hidraw node, and handled by
 * the file descriptor that open(2) returns.
 */
#include <jni.h>
#include <fcntl.h>
#include <glob.h>
#include <unistd.h>
#include <sys/ioctl.h>
#include <linux/hidraw.h>

/* Returns the paths of the hidraw nodes that identifyDevice accepts. */
JNIEXPORT jobjectArray JNICALL
Java_xyzzy_hardware_jni_UsbIo_findDevices(JNIEnv *env, jobject self)
{
    jmethodID identify = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self),
	"identifyDevice", "(SSS)Z");
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jobjectArray ret;
    glob_t g;
    size_t i, n = 0;

    if (identify == NULL || string == NULL) {
	return NULL;
    }
    if (glob("/dev/hidraw*", 0, NULL, &g) != 0) {
	g.gl_pathc = 0;
    }
    for (i = 0; i < g.gl_pathc; i++) {
	struct hidraw_devinfo info;
	int fd = open(g.gl_pathv[i], O_RDWR);
	if (fd < 0) {
	    continue;
	}
	if (ioctl(fd, HIDIOCGRAWINFO, &info) == 0 &&
	    (*env)->CallBooleanMethod(env, self, identify,
		(jshort)info.vendor, (jshort)info.product, (jshort)0)) {
	    /* move the accepted ones to the front */
	    char *p = g.gl_pathv[n];
	    g.gl_pathv[n++] = g.gl_pathv[i];
	    g.gl_pathv[i] = p;
	}
	close(fd);
    }
    ret = (*env)->NewObjectArray(env, n, string, NULL);
    for (i = 0; ret != NULL && i < n; i++) {
	(*env)->SetObjectArrayElement(env, ret, i, (*env)->NewStringUTF(env, g.gl_pathv[i]));
    }
    globfree(&g);
    return ret;
}

/* Opens the device at a path: the file descriptor, or -1. */
JNIEXPORT jint JNICALL
Java_xyzzy_hardware_jni_UsbIo_openDevice(JNIEnv *env, jobject self, jobject name)
{
    const char *path = (*env)->GetStringUTFChars(env, (jstring)name, NULL);
    int fd;

    if (path == NULL) {
	return -1;
    }
    fd = open(path, O_RDWR);
    (*env)->ReleaseStringUTFChars(env, (jstring)name, path);
    return fd;
}

/* Closes a device. */
JNIEXPORT void JNICALL
Java_xyzzy_hardware_jni_UsbIo_closeDevice(JNIEnv *env, jobject self, jint fd)
{
    close(fd);
}

/* Sends the 9-byte request: report id 0, then the 8 bytes of the report. */
JNIEXPORT jboolean JNICALL
Java_xyzzy_hardware_jni_UsbIo_sendToDevice(JNIEnv *env, jobject self, jint fd, jbyteArray req)
{
    jbyte buf[9];

    (*env)->GetByteArrayRegion(env, req, 0, 9, buf);
    return write(fd, buf, 9) == 9;
}

/* Receives one 8-byte input report into bytes 1..8; byte 0 is the report id 0. */
JNIEXPORT jboolean JNICALL
Java_xyzzy_hardware_jni_UsbIo_receiveFromDevice(JNIEnv *env, jobject self, jint fd, jbyteArray msg)
{
    jbyte buf[9];

    buf[0] = 0;
    if (read(fd, buf + 1, 8) != 8) {
	return JNI_FALSE;
    }
    (*env)->SetByteArrayRegion(env, msg, 0, 9, buf);
    return JNI_TRUE;
}
