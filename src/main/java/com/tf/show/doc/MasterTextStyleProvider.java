package com.tf.show.doc; public class MasterTextStyleProvider { }
