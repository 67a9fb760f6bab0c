// Stand-in for the ODA message library class of the same name (the vendor's ODA SDK, held in the
// tree only in part): an entry of OdaSalesCodePolicy's feature list; nothing reads its members.
package com.samsung.oda.lib.message.data;

/** A policy feature of a sales code. */
public class OdaPolicyFeature {
}
