package com.dralero.dev.psamcard;
