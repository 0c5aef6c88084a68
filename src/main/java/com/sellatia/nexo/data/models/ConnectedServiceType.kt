package com.sellatia.nexo.data.models

/** The outside services whose profiles Ajustes connects. */
enum class ConnectedServiceType { MYANIMELIST, TRAKT, STEAM, LAST_FM }
