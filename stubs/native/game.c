/* Stand-in for the native game library (Cocos2d-x, C++), which is not part of this project.
 * It only receives the gifts the Java side hands to the game, prints them, and appends them
 * to the file named by the environment variable GAME_STUB_LOG (if set), where a run can read them. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT void JNICALL Java_com_rentevo_common_RentevoHelper_nativeGiftBroRunBok(JNIEnv *env, jclass cls,
		jint run, jint bok, jint bro) {
	const char *path = getenv("GAME_STUB_LOG");
	printf("| native game: gift run=%d bok=%d bro=%d\n", run, bok, bro);
	fflush(stdout);
	if (path != NULL) {
		FILE *f = fopen(path, "a");
		if (f != NULL) {
			fprintf(f, "run=%d bok=%d bro=%d\n", run, bok, bro);
			fclose(f);
		}
	}
}
