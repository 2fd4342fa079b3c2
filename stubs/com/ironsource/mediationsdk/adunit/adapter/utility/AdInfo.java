// Stand-in for the ironSource mediation SDK (not served here): init is accepted, no ad is ready.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
