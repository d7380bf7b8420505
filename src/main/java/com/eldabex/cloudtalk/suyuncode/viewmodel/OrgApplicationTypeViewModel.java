/*
 * Declares an empty ViewModel that adds no fields, state or behaviour.
 */
package com.eldabex.cloudtalk.suyuncode.viewmodel;

import androidx.lifecycle.ViewModel;

public class OrgApplicationTypeViewModel extends ViewModel {
}
