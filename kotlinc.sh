#!/usr/bin/env bash
# Forked Kotlin 1.7.21 compiler. $1 = main|test. Env: TARGET BASEDIR APP_PACKAGE
# Class paths come from maven-dependency-plugin:build-classpath (target/cp-*.txt, AARs excluded)
# plus the AAR classes exploded by build-res.sh.
set -euo pipefail
: "${TARGET:?}" "${BASEDIR:?}" "${APP_PACKAGE:?}" "${KAE_JAR:?}"
COMMON=(-no-stdlib -no-reflect -jvm-target 1.8
  -Xskip-metadata-version-check                       # android-all 15 has kotlin_module metadata 1.9
  -Xnullability-annotations=@android.annotation:warn) # android-all keeps android.annotation.Nullable
case "$1" in
  main)
    CP="$TARGET/aar-classes:$(cat "$TARGET/cp-main.txt")"
    OUT="$TARGET/classes"
    ARGS=(-module-name terapevt
      -Xplugin="$KAE_JAR"
      -P "plugin:org.jetbrains.kotlin.android:package=$APP_PACKAGE"
      -P "plugin:org.jetbrains.kotlin.android:variant=main;$BASEDIR/src/main/res"
      -P "plugin:org.jetbrains.kotlin.android:features=views"
      "$BASEDIR/src/main/java" "$BASEDIR/stubs" "$TARGET/generated-sources/r") ;;
  test)
    # Robolectric 4.18.1 brings test-parameter-injector 1.25, whose META-INF/*.kotlin_module is Kotlin 2.2
    # metadata: kotlinc 1.7 crashes parsing it (InvalidProtocolBufferException). Tests need not compile against it.
    TCP=$(tr ':' '\n' < "$TARGET/cp-test.txt" | grep -v '/test-parameter-injector-' | paste -sd: -)
    CP="$TARGET/classes:$TARGET/aar-classes:$TARGET/aar-test-classes:$TCP"
    OUT="$TARGET/test-classes"
    ARGS=(-module-name terapevt-test "$BASEDIR/src/test/java") ;;
  *) echo "usage: $0 main|test" >&2; exit 2 ;;
esac
mkdir -p "$OUT"
exec java -cp "$TARGET/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  "${COMMON[@]}" -classpath "$CP" -d "$OUT" "${ARGS[@]}"
