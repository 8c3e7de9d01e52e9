package com.dralero.dev.rfcard;
