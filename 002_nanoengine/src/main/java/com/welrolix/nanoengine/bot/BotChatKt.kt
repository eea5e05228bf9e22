package com.welrolix.nanoengine.bot
