package com.tf.cvcalc.filter.ods.reader;
