/*
 * Completion callback type whose result is a DataStructure wrapping a Boolean.
 */
package com.welrolix.nanoengine.model.configuration

import com.welrolix.sdkcore.utils.Completion
import com.welrolix.sdkcore.utils.DataStructure

interface ConfigurationLoaded : Completion<DataStructure<Boolean>>
