package com.dralero.dev.serial;
