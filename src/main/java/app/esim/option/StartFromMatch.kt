/*
 * Null-safe start point check by id, which Java sees as isStartedFrom.
 */
package app.esim.option

@JvmName("isStartedFrom")
fun LaunchParams?.matchesStartFrom(from: EsimAddIntentBuilder.StartPoint)
= (this != null && from.id == this.startFrom)
