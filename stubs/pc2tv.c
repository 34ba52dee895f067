/*
 * Stand-in for the native library "pc2tv" (PC link, decoder, renderer): a PC link on 127.0.0.1
 * at port PC2TV_PORT (default 7345) that reports each PC's coming (0) and leaving (1) to
 * jni_pctv.myCallbackFunc and drops what it sends. The player calls only return 0.
 */
#include <jni.h>
#include <netinet/in.h>
#include <arpa/inet.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define FN(name) JNIEXPORT jint JNICALL Java_com_zalmevik_Android_Pc2tv_jni_1pctv_##name

static JavaVM *vm;
static jclass callback_class;
static jmethodID callback;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_t waiter;
static int waiting, closing, listen_fd = -1, conn_fd = -1;

static void report(JNIEnv *env, int flg)
{
	(*env)->CallStaticVoidMethod(env, callback_class, callback, flg);
}

static void *wait_loop(void *unused)
{
	JNIEnv *env;
	char buf[4096];
	(*vm)->AttachCurrentThreadAsDaemon(vm, (void **)&env, NULL);
	for (;;) {
		int fd = accept(listen_fd, NULL, NULL);
		pthread_mutex_lock(&lock);
		if (fd >= 0 && closing) {
			close(fd);
			fd = -1;
		}
		conn_fd = fd;
		pthread_mutex_unlock(&lock);
		if (fd < 0)
			break;
		report(env, 0);
		while (read(fd, buf, sizeof buf) > 0)
			;
		pthread_mutex_lock(&lock);
		conn_fd = -1;
		pthread_mutex_unlock(&lock);
		close(fd);
		report(env, 1);
	}
	(*vm)->DetachCurrentThread(vm);
	return NULL;
}

FN(InitPctv)(JNIEnv *env, jobject obj)
{
	struct sockaddr_in addr;
	const char *port = getenv("PC2TV_PORT");
	int one = 1;
	if (listen_fd >= 0)
		return 0;
	if (!callback_class) {
		(*env)->GetJavaVM(env, &vm);
		callback_class = (*env)->NewGlobalRef(env, (*env)->GetObjectClass(env, obj));
		callback = (*env)->GetStaticMethodID(env, callback_class, "myCallbackFunc", "(I)V");
	}
	memset(&addr, 0, sizeof addr);
	addr.sin_family = AF_INET;
	addr.sin_port = htons(port ? atoi(port) : 7345);
	addr.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
	listen_fd = socket(AF_INET, SOCK_STREAM, 0);
	setsockopt(listen_fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
	if (bind(listen_fd, (struct sockaddr *)&addr, sizeof addr) || listen(listen_fd, 1)) {
		close(listen_fd);
		listen_fd = -1;
		return -1;
	}
	closing = 0;
	return 0;
}

FN(WaitForConnect)(JNIEnv *env, jobject obj)
{
	if (listen_fd < 0 || waiting)
		return -1;
	waiting = pthread_create(&waiter, NULL, wait_loop, NULL) == 0;
	return waiting ? 0 : -1;
}

FN(DestroyConnection)(JNIEnv *env, jobject obj)
{
	pthread_mutex_lock(&lock);
	if (conn_fd >= 0)
		shutdown(conn_fd, SHUT_RDWR);
	pthread_mutex_unlock(&lock);
	return 0;
}

FN(ClosePctv)(JNIEnv *env, jobject obj)
{
	pthread_mutex_lock(&lock);
	closing = 1;
	if (listen_fd >= 0)
		shutdown(listen_fd, SHUT_RDWR);
	if (conn_fd >= 0)
		shutdown(conn_fd, SHUT_RDWR);
	pthread_mutex_unlock(&lock);
	if (waiting)
		pthread_join(waiter, NULL);
	waiting = 0;
	if (listen_fd >= 0)
		close(listen_fd);
	listen_fd = -1;
	return 0;
}

FN(InitPlayer)(JNIEnv *env, jobject obj) { return 0; }
FN(StartPlay)(JNIEnv *env, jobject obj) { return 0; }
FN(StopPlay)(JNIEnv *env, jobject obj) { return 0; }
