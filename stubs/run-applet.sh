#!/bin/sh
# Starts the installer applet in its host, IcedTea-Web's javaws (Debian package icedtea-netx), on
# the stand-in medium: signs a copy of the built jar with a throwaway key beside the JNLP page,
# so that it runs with full rights, then opens the page. Build first: mvn -B package -DskipTests
set -e
en="$(cd "$(dirname "$0")" && pwd)/media/client/en"
keys=$(mktemp -d)
keytool -genkeypair -alias throwaway -keyalg RSA -dname CN=throwaway -validity 1 \
  -storetype PKCS12 -keystore "$keys/keys.p12" -storepass throwaway -keypass throwaway
cp "$en/../../../../target/offline-installer.jar" "$en/offline-installer.jar"
jarsigner -keystore "$keys/keys.p12" -storepass throwaway "$en/offline-installer.jar" throwaway
rm -rf "$keys"
exec javaws -Xnofork -Xtrustall "$en/installer.jnlp"
