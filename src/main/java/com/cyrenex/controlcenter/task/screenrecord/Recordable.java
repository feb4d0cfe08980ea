package com.cyrenex.controlcenter.task.screenrecord;

// a type marker
interface Recordable {}
