#!/bin/sh
# OCMStart script of the stand-in medium
echo "OCMStart: $*"
