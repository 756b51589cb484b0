#!/bin/sh
# Proxy script of the stand-in medium
echo "Proxy: $*"
