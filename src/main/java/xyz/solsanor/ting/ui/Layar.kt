/*
 * Lists three screen identifiers as enum constants: Feed, Kartu and Simpan.
 */
package xyz.solsanor.ting.ui

enum class Layar { Feed, Kartu, Simpan }
