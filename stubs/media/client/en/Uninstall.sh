#!/bin/sh
# Uninstall script of the stand-in medium
echo "Uninstall: $*"
