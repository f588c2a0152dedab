package xyz.solsanor.ting.ui
