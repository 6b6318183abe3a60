package com.tf.thinkdroid.common.app;

import com.tf.common.manager.ManagerProvider;

/**
 * The document screens' manager provider, registered when a screen is created.
 */
final class AppManagerProvider extends ManagerProvider {
}
